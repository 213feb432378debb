/*
 * Binds orders under review to shipping_item rows: order number, goods name, price, receiver and
 * time, most of them with a label. The ok and detail buttons are registered as child click
 * targets, so BaseQuickAdapter reports taps on them to the screen's child-click listener.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.ShippingListEntity;

import java.util.List;

/**
 * 货单审核列表
 */
public class ShippingAdapter extends BaseQuickAdapter<ShippingListEntity.DataBean.ListBean, BaseViewHolder> {
    private Context context;

    public ShippingAdapter(Context context, @Nullable List<ShippingListEntity.DataBean.ListBean> data) {
        super(R.layout.shipping_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShippingListEntity.DataBean.ListBean item) {
        // addOnClickListener only marks the views; a tap does nothing unless an item-child click
        // listener is set on the adapter.
        helper.setText(R.id.ordersn_txt, "订单号：" + item.getOrdersn())
                .setText(R.id.goods_name_txt, item.getGoods_name())
                .setText(R.id.price_txt, "￥" + item.getPrice())
                .setText(R.id.linkman_txt, "收货人：" + item.getLinkman())
                .setText(R.id.addtime_txt, item.getAddtime())
                .addOnClickListener(R.id.ok_btn)
                .addOnClickListener(R.id.detail_btn);
    }
}
