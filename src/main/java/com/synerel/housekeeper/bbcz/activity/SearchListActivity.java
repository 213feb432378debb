/*
 * Search screen that reuses the info layout, hiding its text and showing its input field with a
 * 搜索商品 hint.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 搜索
 */
public class SearchListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("搜索");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        EditText infoEdt = (EditText) findViewById(R.id.info_edt);
        // The swap happens after BaseActivity has inflated activity_info into the content area, so
        // both views exist at this point.
        infoTxt.setVisibility(View.GONE);
        infoEdt.setVisibility(View.VISIBLE);
        infoEdt.setHint("搜索商品");
    }
}
