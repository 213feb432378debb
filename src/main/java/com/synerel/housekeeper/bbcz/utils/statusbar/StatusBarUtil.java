/*
 * Two helpers that let an activity's content draw beneath a see-through status bar.
 * setTranslucentStatus changes the window, and setRootViewFitsSystemWindows decides whether the
 * layout root pads itself below the bar.
 */
package com.synerel.housekeeper.bbcz.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * Sets fitsSystemWindows on the root of the activity's own layout; false lets the content run
     * under the status bar.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Nothing is done before setContentView, while the content frame still has no child.
        if (content != null && content.getChildCount() > 0) {
            View rootView = content.getChildAt(0);
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 透明状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the bar is made fully transparent by colour; older releases only get
        // the system's translucent tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The window must draw the bar backgrounds itself, or setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
