/*
 * Shows the category goods list by placing a FragmentFuYong1, built from the id extra, into
 * goods_list_container.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.fragment.FragmentFuYong1;

/**
 * 分类商品列表（id）：与爱购分类页相同的商品列表
 */
public class GoodsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setTitleShow("商品列表");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // On recreation the fragment manager restores the fragment that was already added, so
        // adding it again would stack a second copy. The bundle here is the one BaseActivity saved
        // in onCreate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.goods_list_container, FragmentFuYong1.newInstance(getIntent().getStringExtra("id")))
                    .commit();
        }
    }
}
