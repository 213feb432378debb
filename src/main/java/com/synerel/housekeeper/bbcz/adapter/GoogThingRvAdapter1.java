/*
 * Binds goods category entries to cards: name, price with a yuan suffix, a points deduction line,
 * a struck-through original price and a reward string. Glide loads the picture, center-crops it
 * and rounds its corners. The context from the constructor serves both the dp conversions and the
 * Glide requests.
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
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.glide.GlideRoundTransform;

import java.util.List;

/**
 * 生活惊喜分类适配器
 */
public class GoogThingRvAdapter1 extends BaseQuickAdapter<GoodThingEntity.DataBean, BaseViewHolder> {
    private Context context;
    private List<GoodThingEntity.DataBean> dataInfo;
    private int width;

    public GoogThingRvAdapter1(Context context, @Nullable List<GoodThingEntity.DataBean> data) {
        super(R.layout.good_thing_rv_item, data);
        this.context = context;
        width = HelpClass.dip2px(context, 3.5f);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodThingEntity.DataBean item) {
        TextView textView=helper.getView(R.id.bprice_txt);
        // Strike-through is added to the paint's flags, so anti-aliasing and the others stay.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
     // A price of 99, a score of 200 and a bprice of 129 show "¥99元", "+扣减200积分" and "原价:¥129".
     helper.setText(R.id.goods_name_txt,item.getName())
             .setText(R.id.goods_price_txt,"¥"+item.getPrice()+"元")
             .setText(R.id.points_txt,"+扣减"+item.getScore()+"积分")
             .setText(R.id.bprice_txt,"原价:¥"+item.getBprice())
             .setText(R.id.reward_txt,item.getBackstr());

        Glide.with(this.context)
                .load(item.getApppic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, HelpClass.dip2px(context, 8)))
                .dontAnimate()
                .into((ImageView) helper.getView(R.id.item_img));
    }
}
