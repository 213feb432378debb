/*
 * Goods detail screen that shows the goods number from the goodsid extra in the shared info
 * layout.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 爱购 商品详情（goodsid）
 */
public class TbkGoodsDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("商品详情");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        String goodsid = getIntent().getStringExtra("goodsid");
        // A missing goodsid leaves an empty value after the label instead of printing null.
        infoTxt.setText("商品编号：" + (goodsid == null ? "" : goodsid));
    }
}
