/*
 * Shows the customer service phone number passed in the companytel extra, using the shared info
 * layout.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 关于我们：显示客服电话（companytel）
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("关于我们");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        String companytel = getIntent().getStringExtra("companytel");
        // A missing extra shows the label with nothing after it instead of the word null.
        infoTxt.setText("客服电话：" + (companytel == null ? "" : companytel));
    }
}
