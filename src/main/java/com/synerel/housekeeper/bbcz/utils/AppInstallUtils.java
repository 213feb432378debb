/*
 * Tells whether WeChat is installed by asking the package manager for its package.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtils {

    /**
     * 是否安装了微信
     */
    public static boolean isWeChatAppInstalled(Context context) {
        try {
            // Only the exception matters: an absent package throws NameNotFoundException, while
            // any returned info means installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
