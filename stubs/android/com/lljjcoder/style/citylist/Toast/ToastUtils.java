// Stand-in for com.lljjcoder (citypicker), written from the app's calls.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;

public class ToastUtils {
    public static void showLongToast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_LONG).show();
    }
}
