/*
 * Fills a grid with images from a list of address strings and recycles cells through a ViewHolder
 * kept in the view's tag. Each cell's image is sized from the screen width, and Glide loads it
 * with a placeholder and no disk cache. The list given at construction is kept and read on each
 * call for the count and the items.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.utils.HelpClass;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {
    private ArrayList<String> list;
    private Context context;

    public class ViewHolder {
        public ImageView image;
    }

    public GridviewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_gridview, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.gridview_imageView);
            convertView.setTag(holder);

        } else {
            // A recycled cell reuses its holder, but the size and image below are still set on
            // every call so nothing stale remains.
            holder = (ViewHolder) convertView.getTag();

        }
        // Integer division sets the size: on a 1080 px screen the image is 360 px wide and 300 px
        // high, because 60 px is subtracted from the height whatever the density.
        int width = HelpClass.getPhoneWidth(this.context);

        // The cast requires gridview_imageView to sit inside a RelativeLayout in item_gridview.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.image.getLayoutParams();
            lp.height = width/3-60;
            lp.width = width/3;
            holder.image.setLayoutParams(lp);


        // With no disk cache, each bind fetches the image again. The placeholder is shown while
        // loading and also when loading fails.
        Glide.with(context)
                .load(list.get(position))
                .placeholder(R.mipmap.img_shoppcart_log)
                .error(R.mipmap.img_shoppcart_log)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.image);

   
        return convertView;
    }

}
