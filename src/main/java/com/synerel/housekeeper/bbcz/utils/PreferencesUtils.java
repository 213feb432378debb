/*
 * Reads and writes settings in one private SharedPreferences file named bbcz; callers pick the
 * keys.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存：ssid、uid、cardno、cardpwd、Logged、FIRST_LOGIN、visitor_id、appopenid、phone、access_token
 */
public class PreferencesUtils {
    /**
     * Changing this name opens a new, empty file, so every saved value, the login session
     * included, would no longer be found.
     */
    private static final String PREFERENCE_NAME = "bbcz";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null here; the three-argument form lets callers choose the default.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a read
     * right after sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
