/*
 * Shows goods cards with price, name and two description lines. Checked items get yellow text and
 * a selected background, and the others get black text and a normal background. The screen width
 * is read once in the constructor and then scales each card's padding and side margins on every
 * bind, so cards keep the same proportions across screen sizes.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity2;
import com.synerel.housekeeper.bbcz.utils.HelpClass;

import java.util.List;

/**
 * 生活惊喜适配器
 */
public class GoodThingAdapter extends BaseQuickAdapter<GoodThingEntity2.ListBean, BaseViewHolder> {

    private Context context;
    /**
     * Screen width in pixels, read once at construction. Every padding and margin set in convert
     * is a fraction of it.
     */
    private int phoneWidth = 0;
    private List<GoodThingEntity2.ListBean> infos;
    public GoodThingAdapter(Context context, List<GoodThingEntity2.ListBean> infos) {
        super(R.layout.goodthing_life_item_layout, infos);
        this.infos=infos;
        this.context = context;
        phoneWidth = HelpClass.getPhoneWidth(context);

    }

    @Override
    protected void convert(BaseViewHolder helper, GoodThingEntity2.ListBean item) {
        helper.setText(R.id.money_txt,item.getPrice()).setText(R.id.member_txt,item.getGoodsname())
                .setText(R.id.content_txt,item.getDes()).setText(R.id.content_txt1,item.getDes2());
        // Both branches set the same six text colors and the background, so a recycled card never
        // carries over another item's highlight.
        if (item.isChcek()) {
          helper.setTextColor(R.id.member_txt, context.getResources().getColor(R.color.yellow_21))
                  .setTextColor(R.id.tag_txt, context.getResources().getColor(R.color.yellow_21))
                  .setTextColor(R.id.money_txt, context.getResources().getColor(R.color.yellow_21))
                  .setTextColor(R.id.content_txt, context.getResources().getColor(R.color.yellow_22))
                  .setTextColor(R.id.content_txt1, context.getResources().getColor(R.color.yellow_22))
                  .setTextColor(R.id.time_txt, context.getResources().getColor(R.color.yellow_21));
          helper.setBackgroundRes(R.id.item_ll,R.mipmap.charge_bg_select);
        } else {
          helper.setTextColor(R.id.member_txt, context.getResources().getColor(R.color.black_22))
                  .setTextColor(R.id.tag_txt, context.getResources().getColor(R.color.black_22))
                  .setTextColor(R.id.money_txt, context.getResources().getColor(R.color.black_22))
                  .setTextColor(R.id.content_txt, context.getResources().getColor(R.color.black_22))
                  .setTextColor(R.id.content_txt1, context.getResources().getColor(R.color.black_22))
                  .setTextColor(R.id.time_txt, context.getResources().getColor(R.color.black_22));
          helper.setBackgroundRes(R.id.item_ll,R.mipmap.charge_bg_normal);
        }

        RelativeLayout itemLl = helper.getView(R.id.item_ll);
        // Each side is a fraction of the screen width, truncated by the int cast. On a 1080 px
        // screen that gives left 97, top 57, right 71 and bottom 69 px.
        itemLl.setPadding((int)(phoneWidth*0.0906),(int)(phoneWidth*0.0533),(int)(phoneWidth*0.0666),(int)(phoneWidth*0.064));
        // The cast requires item_ll to sit inside a LinearLayout in the item layout; any other
        // parent would throw ClassCastException here.
        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)itemLl.getLayoutParams();
        // Both side margins are the same fraction of the width, so on a 1080 px screen each is 31
        // px.
        lp.leftMargin=(int)(phoneWidth*0.0293);
        lp.rightMargin=(int)(phoneWidth*0.0293);
        itemLl.setLayoutParams(lp);

    }
}
