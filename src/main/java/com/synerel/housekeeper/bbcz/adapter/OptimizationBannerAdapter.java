/*
 * Supplies the banner carousel. LoopPagerAdapter wraps the list so the RollPagerView can cycle
 * through it, asking getRealCount for the true size and getView for one page. Each page inflates
 * good_thing_banner_item and loads the entry's picture into it.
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
import com.synerel.housekeeper.bbcz.bean.OptimizationEntity;

import java.util.List;

/**
 * 爱购 轮播条
 */
public class OptimizationBannerAdapter extends LoopPagerAdapter {
    private List<OptimizationEntity.BannerBean> dataSource;
    private Context context;

    public OptimizationBannerAdapter(Context context, List<OptimizationEntity.BannerBean> dataSource, RollPagerView viewPager) {
        super(viewPager);
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getRealCount() {
        // This is the count before looping; getView indexes dataSource directly with the position
        // it is given.
        return dataSource.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.good_thing_banner_item, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.banner_img);
        // asBitmap decodes to a still bitmap, so an animated image shows a single frame. ALL
        // caches both the source and the resized result on disk.
        Glide.with(context).load(dataSource.get(position).getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        return view;
    }
}
