/*
 * Shows the coupon screen by reusing the generic info layout with a fixed placeholder text, so no
 * coupons are ever fetched or listed here.
 */
package com.synerel.housekeeper.bbcz.shop;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 优惠券
 */
public class CouponListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("优惠券");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // info_txt lives in activity_info, the layout set in onCreate, and always gets the same
        // placeholder.
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        infoTxt.setText("暂无优惠券");
    }
}
