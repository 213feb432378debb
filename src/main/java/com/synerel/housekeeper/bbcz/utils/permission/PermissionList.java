/*
 * Returns a new array of five runtime permissions: camera, reading and writing external storage,
 * phone state and fine location.
 */
package com.synerel.housekeeper.bbcz.utils.permission;

import android.Manifest;

/**
 * 启动时需要申请的权限
 */
public class PermissionList {

    public static String[] getAllPermissonList() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }
}
