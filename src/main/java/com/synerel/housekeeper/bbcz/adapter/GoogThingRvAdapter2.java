/*
 * Binds recommended goods to cards showing the goods name, the shop price with a yuan suffix and
 * the market price struck through. Glide loads the original image, center-crops it and rounds its
 * corners. It works like GoogThingRvAdapter1 but reads other entity fields and inflates
 * good_thing_rv_item1.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity1;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.glide.GlideRoundTransform;

import java.util.List;

/**
 * 猜你喜欢  生活惊喜
 */
public class GoogThingRvAdapter2 extends BaseQuickAdapter<GoodThingEntity1.ListBean, BaseViewHolder> {
    private Context context;
    private List<GoodThingEntity1.ListBean> dataInfo;
    private int width;

    public GoogThingRvAdapter2(Context context, @Nullable List<GoodThingEntity1.ListBean> data) {
        super(R.layout.good_thing_rv_item1, data);
        this.context = context;
        width = HelpClass.dip2px(context, 3.5f);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodThingEntity1.ListBean item) {
        // OR-ing the same flag again has no further effect, so rebinding a recycled card leaves
        // the paint flags unchanged.
        TextView textView=helper.getView(R.id.bprice_txt);
        // Strike-through is added to the paint's flags, so anti-aliasing and the others stay.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // A shop price of 59 and a market price of 89 show "¥59元" and a struck-through "¥89".
        helper.setText(R.id.goods_name_txt,item.getGoods_name())
                .setText(R.id.goods_price_txt,"¥"+item.getShop_price()+"元")
                .setText(R.id.bprice_txt,"¥"+item.getMarket_price());

        // SOURCE keeps the downloaded original on disk, so rebinding reapplies the crop and
        // rounding without refetching. dontAnimate avoids a fade on recycled cards.
        Glide.with(this.context)
                .load(item.getOriginal_image())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, HelpClass.dip2px(context, 8)))
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.item_img));
    }
}
