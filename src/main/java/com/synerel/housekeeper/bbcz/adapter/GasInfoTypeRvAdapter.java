/*
 * Binds each oil type of a gas gun entry to a text item, showing its name and switching between a
 * highlighted and a plain look depending on the entry's check flag.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.GasGunEntity;

import java.util.List;

/**
 * 加油站油品类型适配器
 */
public class GasInfoTypeRvAdapter extends BaseQuickAdapter<GasGunEntity.ListBean.OilListBean, BaseViewHolder> {

    private Context context;

    public GasInfoTypeRvAdapter(Context context, int layoutResId, @Nullable List<GasGunEntity.ListBean.OilListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GasGunEntity.ListBean.OilListBean item) {
        helper.setText(R.id.item_txt, item.getOilName());
        // The check flag alone picks the style, and both branches set the background and the text
        // color, so a recycled view never keeps the previous item's look.
        if (item.isCheck()) {
            helper.setBackgroundRes(R.id.item_txt, R.drawable.btn_coner_soilorang).setTextColor(R.id.item_txt, context.getResources()
                    .getColor(R.color.blue_5));
        } else {
            helper.setBackgroundRes(R.id.item_txt, R.mipmap.item_select).setTextColor(R.id.item_txt, context.getResources()
                    .getColor(R.color.gray_24));
        }

    }
}
