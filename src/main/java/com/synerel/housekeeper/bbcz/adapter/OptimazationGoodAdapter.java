/*
 * Binds each recommended goods entry to a row of optimazation_good_item, showing its name, its
 * price and an image loaded from its pic address. BaseQuickAdapter owns the list and calls convert
 * each time a row is bound.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.OptimizationEntity;

import java.util.List;

/**
 * 爱购 推荐商品
 */
public class OptimazationGoodAdapter extends BaseQuickAdapter<OptimizationEntity.RecgoodsBean, BaseViewHolder> {
    private Context context;

    public OptimazationGoodAdapter(Context context, @Nullable List<OptimizationEntity.RecgoodsBean> data) {
        super(R.layout.optimazation_good_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OptimizationEntity.RecgoodsBean item) {
        // The price is the server's string with a yuan sign in front, so price "19.90" shows as
        // ￥19.90; nothing is parsed, so any text passes through as is.
        helper.setText(R.id.good_name_txt, item.getName())
                .setText(R.id.good_price_txt, "￥" + item.getPrice());
        // Glide is tied to the context given at construction, not to the row's view. SOURCE keeps
        // the downloaded original on disk, and dontAnimate skips the crossfade when the image
        // arrives.
        Glide.with(context).load(item.getPic())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.good_iv));
    }
}
