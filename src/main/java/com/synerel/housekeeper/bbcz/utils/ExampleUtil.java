/*
 * Reads the device's ANDROID_ID from secure settings, or returns the caller's default when there
 * is none.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class ExampleUtil {

    /**
     * 设备标识：ANDROID_ID，取不到时返回 defaultValue
     */
    public static String getImei(Context context, String defaultValue) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty catches both null and "", so either gives defaultValue.
        return TextUtils.isEmpty(id) ? defaultValue : id;
    }
}
