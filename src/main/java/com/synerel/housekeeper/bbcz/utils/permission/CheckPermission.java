package com.synerel.housekeeper.bbcz.utils.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查权限
 */
public class CheckPermission {
    private final Context context;

    public CheckPermission(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return true when at least one of the permissions is not granted yet
     */
    public boolean permissionSet(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
