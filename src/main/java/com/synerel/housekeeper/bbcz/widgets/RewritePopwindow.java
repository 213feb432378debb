/*
 * Bottom popup offering two share targets; constructing it shows it at once and dims the activity
 * window to half opacity, and a dismiss listener restores full opacity. Clicks on both share rows
 * go to the caller's listener; the window does not close itself on a click.
 */
package com.synerel.housekeeper.bbcz.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.synerel.housekeeper.bbcz.R;

/**
 * 底部弹出的分享窗口：微信好友、朋友圈。创建后立即显示，背景变暗，关闭时恢复
 */
public class RewritePopwindow extends PopupWindow {

    /**
     * @param itemsOnClick receives the clicks on li_wechat_link and li_wechatmoments
     * @param type         kind of share the caller opens it for; the window looks the same
     */
    public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick, int type) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.rewrite_popwindow, null);
        view.findViewById(R.id.li_wechat_link).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.li_wechatmoments).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background set lets a tap outside or the back
        // key dismiss the window, which then runs the opacity reset.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        backgroundAlpha(context, 0.5f);
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置窗口透明度 0.0-1.0
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The attributes are changed and set back because the new alpha only takes effect through
        // setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
