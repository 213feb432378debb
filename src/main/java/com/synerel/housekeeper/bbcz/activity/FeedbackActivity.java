/*
 * Feedback screen that reuses the info layout, hiding its text and showing its input field with a
 * hint.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("意见反馈");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        EditText infoEdt = (EditText) findViewById(R.id.info_edt);
        // activity_info holds both a text view and an edit field; input screens swap which of the
        // two is visible.
        infoTxt.setVisibility(View.GONE);
        infoEdt.setVisibility(View.VISIBLE);
        infoEdt.setHint("请输入您的意见或建议");
    }
}
