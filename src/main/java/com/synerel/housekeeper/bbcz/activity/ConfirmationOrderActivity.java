/*
 * Order confirmation screen that describes how it was opened, based on the type and goodsid
 * extras.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 确认订单：type 2 购物车结算，type 1 商品立即购买（goodsid）
 */
public class ConfirmationOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("确认订单");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        // 购物车结算 type 2，商品详情立即购买 type 1（并带 goodsid）
        int type = getIntent().getIntExtra("type", 0);
        String goodsid = getIntent().getStringExtra("goodsid");
        // Any type other than 2, including a missing extra (0), reads as 立即购买. For example, type 2
        // with goodsid 15 shows 购物车结算, then 商品编号：15 on a second line.
        String text = type == 2 ? "购物车结算" : "立即购买";
        if (goodsid != null) {
            text += "\n商品编号：" + goodsid;
        }
        infoTxt.setText(text);
    }
}
