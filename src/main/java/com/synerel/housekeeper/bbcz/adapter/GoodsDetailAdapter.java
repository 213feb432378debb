/*
 * Looping image pager whose pages come from a map keyed by position strings such as "0" and "1".
 * Both getRealCount and getView read the map and the context, so setData must be called with a
 * non-null map before the pager asks for pages. Each page is a new ImageView that fills the pager,
 * loaded by Glide without disk caching.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.util.HashMap;

public class GoodsDetailAdapter extends LoopPagerAdapter {

    private HashMap<String, String> hashMap;
    private Context context;

    public GoodsDetailAdapter(RollPagerView viewPager) {
        super(viewPager);
    }

    /**
     * A null map is ignored and keeps the previous map and context. Otherwise both are replaced
     * and the pager is told to refresh.
     */
    public void setData(HashMap<String, String> hashMap, Context context) {
        if (hashMap != null) {
            this.context = context;
            this.hashMap = hashMap;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        Glide.with(this.context)
                .load(this.hashMap.get(position + ""))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //简单设置平铺图片，直接用到android的系统属性/widget/ImageView里的ImageView.ScaleType属性来确定图片的缩放.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;

    }

    @Override
    public int getRealCount() {
        return hashMap.size();
    }

}
