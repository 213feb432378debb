/*
 * Buttonless dialog with a fixed layout; outside touches do not close it, though the back key
 * still cancels it by default.
 */
package com.synerel.housekeeper.bbcz.widgets.dialog;

import android.app.Dialog;
import android.content.Context;

import com.synerel.housekeeper.bbcz.R;

/**
 * 加载中对话框（无按钮）
 */
public class NoButtonDialog extends Dialog {

    public NoButtonDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.no_button_dialog);
        setCanceledOnTouchOutside(false);
    }
}
