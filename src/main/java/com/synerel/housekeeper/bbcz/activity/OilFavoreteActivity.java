/*
 * Favorite fuel station screen that shows a fixed no-stations message in the shared info layout.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 常用油站
 */
public class OilFavoreteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("常用油站");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        // Set in initViews because info_txt only exists once setContentView has inflated
        // activity_info.
        infoTxt.setText("暂无常用油站");
    }
}
