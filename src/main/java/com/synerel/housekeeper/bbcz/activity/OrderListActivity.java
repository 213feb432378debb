/*
 * Order list screen that shows which order type it was opened with, read from the type extra.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 我的订单
 */
public class OrderListActivity extends BaseActivity {

    /**
     * 方法描述：跳转（启动）本类的方法
     *
     * @param type 订单类型，0 为全部订单
     */
    public static void actionStart(Context context, int type) {
        // The extra is stored under the same "type" key that initViews reads.
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("我的订单");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        int type = getIntent().getIntExtra("type", 0);
        // A missing extra counts as 0, meaning all orders; for example, type 3 shows 订单类型：3.
        infoTxt.setText(type == 0 ? "全部订单" : "订单类型：" + type);
    }
}
