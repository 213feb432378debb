package com.synerel.housekeeper.bbcz.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Does nothing without a context, e.g. when a reply reaches a fragment that has been detached.
     */
    public static void showShort(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
