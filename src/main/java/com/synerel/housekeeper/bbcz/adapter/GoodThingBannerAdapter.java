/*
 * Supplies looping banner pages to a RollPagerView. Each page is inflated from the banner layout,
 * and Glide loads that page's image from the picture address of the banner entry at the same
 * position. getRealCount reports the list size, and getView indexes the same list, so the position
 * must stay below that count.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity;

import java.util.List;

/**
 * 轮播条
 */

public class GoodThingBannerAdapter extends LoopPagerAdapter {
    private List<GoodThingEntity.BannerBean> dataSource;
    private Context context;

    public GoodThingBannerAdapter(Context context, List<GoodThingEntity.BannerBean> dataSource, RollPagerView viewPager) {
        super(viewPager);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getRealCount() {
        return dataSource.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // Inflating against the container with attachToRoot false gives the page the container's
        // layout params without adding it; the pager adds it itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.good_thing_banner_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner_img);
        // ALL caches both the original and the resized bitmap on disk, and dontAnimate skips the
        // fade, so pages appear at once as the banner loops.
        Glide.with(context).load(dataSource.get(position).getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        return view;
    }
}
