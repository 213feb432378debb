/*
 * Looping banner of goods detail images. Each page is a new ImageView stretched to fill the pager,
 * and Glide loads it from the address at the same index of the list given at construction. The
 * page count is the list size, read on each call, so the list must be non-null.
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

import java.util.List;

/**
 * 商品详情轮播条
 */
public class GoodsDetailBannerAdapter extends LoopPagerAdapter {
    private List<String> infos;
    private Context context;

    public GoodsDetailBannerAdapter(RollPagerView viewPager, List<String> banner_list, Context context) {
        super(viewPager);
        this.infos = banner_list;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());

        Glide.with(this.context)
                .load(infos.get(position))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);

        // FIT_XY stretches the image to the page's size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;

    }

    @Override
    public int getRealCount() {
        return infos.size();
    }
}
