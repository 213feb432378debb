/*
 * Single-button dialog built on AlertDialog: setContent and setPositiveButton only store values,
 * and show() passes them on and makes the dialog non-cancelable. builder() must run before show().
 */
package com.synerel.housekeeper.bbcz.widgets.dialog;

import android.content.Context;
import android.view.View;

/**
 * 只有一个按钮的提示框，与 AlertDialog 同一外观
 */
public class OneButtonAlertDialog {
    private AlertDialog alertDialog;
    private String title, msg, btnText;
    private View.OnClickListener listener;

    public OneButtonAlertDialog(Context context) {
        alertDialog = new AlertDialog(context);
    }

    public OneButtonAlertDialog builder() {
        alertDialog.builder();
        return this;
    }

    public void setContent(String title, String msg, String btnText) {
        this.title = title;
        this.msg = msg;
        this.btnText = btnText;
    }

    /**
     * Runs when the button is pressed, before the dialog closes.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A null or empty title or button text falls back to 提示 or 确定; an empty message hides the
        // message line.
        alertDialog.setTitle(title).setMsg(msg).setPositiveButton(btnText, listener).setCancelable(false);
        alertDialog.show();
    }
}
