/*
 * Small stateless helpers: screen width and dp-to-pixel conversion from display metrics,
 * flattening a JSON object into a string map, reading the app's version name, and hiding the soft
 * keyboard. Each method stands alone and shares no state.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class HelpClass {

    /**
     * 屏幕宽度（像素）
     */
    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5 + 0.5 =
        // 5.0, giving 5 px rather than 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The object's top-level keys, each value as a string: nested arrays and objects become their
     * JSON text, so {"id":5,"goods":[...]} gives "5" and "[...]".
     */
    public static HashMap<String, String> getMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys come from the object itself, so optString never hits a missing key; the HashMap
            // keeps no key order.
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    /**
     * 当前版本名，取不到时为 ""
     */
    public static String getVersionInfo(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; callers get "" both then and when
            // the lookup throws.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
