/*
 * Wraps a platform Dialog with a title, a message and up to two buttons. builder() inflates the
 * layout and must run before any setter, because the setters write into the views it finds.
 * Setters record texts and visibility flags; show() applies the flags, adds a default button if
 * none was set, and shows the line between the buttons only when both exist.
 */
package com.synerel.housekeeper.bbcz.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.utils.HelpClass;

/**
 * 提示对话框：builder() 之后设置标题、内容和按钮，再 show()。按钮先执行自己的监听再关闭对话框
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = view.findViewById(R.id.img_line);

        // The width is set on the inner background layout; e.g. a reported phone width of 1080
        // gives 918 pixels.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 对话框宽度为屏幕宽度的 85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (HelpClass.getPhoneWidth(context) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        // An empty or null title falls back to 提示, and the title stays visible unless
        // setTitleVisable(false) follows.
        txt_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
        return this;
    }

    /**
     * Only the flag changes, so calling this after setTitle still hides the title at show().
     */
    public AlertDialog setTitleVisable(boolean visible) {
        showTitle = visible;
        return this;
    }

    /**
     * An empty message leaves the message line out.
     */
    public AlertDialog setMsg(String msg) {
        showMsg = !TextUtils.isEmpty(msg);
        txt_msg.setText(msg);
        return this;
    }

    /**
     * Writes straight to the dialog, so it also needs builder() first.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        bindButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        bindButton(btn_neg, TextUtils.isEmpty(text) ? "取消" : text, listener);
        return this;
    }

    /** The button runs its listener, then closes the dialog. */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dismiss runs even when listener is null, so a button with no listener simply
                // closes the dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * Calling show again re-applies the current flags; a button once set stays visible.
     */
    public void show() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        // With no button set, a 确定 button that only closes the dialog is shown.
        if (!showPosBtn && !showNegBtn) {
            setPositiveButton("确定", null);
        }
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }
}
