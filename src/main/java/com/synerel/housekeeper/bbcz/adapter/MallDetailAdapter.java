/*
 * Binds a list of image URLs to a RecyclerView, one mall_detail_item row per URL, and loads each
 * image into the row's ImageView with Glide.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synerel.housekeeper.bbcz.R;

import java.util.List;

/**
 * 图文详情：每行一张图片
 */
public class MallDetailAdapter extends RecyclerView.Adapter<MallDetailAdapter.ViewHolder> {

    private Context context;
    private List<String> dataInfo;

    public MallDetailAdapter(Context context, List<String> dataInfo) {
        this.context = context;
        // The list is kept by reference, so a caller that changes it must notify the adapter
        // before the RecyclerView shows the change.
        this.dataInfo = dataInfo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // DiskCacheStrategy.SOURCE caches the downloaded original image, and dontAnimate skips the
        // fade when a recycled row is bound to a new URL.
        Glide.with(context).load(dataInfo.get(position))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(holder.detailIv);
    }

    @Override
    public int getItemCount() {
        return dataInfo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView detailIv;

        ViewHolder(View v) {
            super(v);
            // Looked up once per holder, so binding a row needs no findViewById call.
            detailIv = (ImageView) v.findViewById(R.id.detail_iv);
        }
    }
}
