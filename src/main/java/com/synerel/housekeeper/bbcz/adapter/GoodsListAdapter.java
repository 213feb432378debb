/*
 * Fills list rows from maps with the keys "name", "des", "price" and "pic". The three texts go to
 * TextViews, the price gets a currency prefix, and the picture is loaded by Glide with rounded
 * corners. setData supplies both the rows and the Context that getView inflates with, so it must
 * run before the list draws any row. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.widgets.CornerTransform;

import java.util.ArrayList;
import java.util.HashMap;

public class GoodsListAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until setData supplies rows.
     */
    private ArrayList<HashMap<String, String>> datainfo = new ArrayList<HashMap<String, String>>();
    private Context context;

    /**
     * Null data is ignored and keeps the earlier rows and context. Otherwise the list is replaced
     * by reference and the view is refreshed.
     */
    public void setData(ArrayList<HashMap<String, String>> datainfo, Context context) {
        if (datainfo != null) {
            this.context = context;
            this.datainfo = datainfo;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return datainfo.size();
    }

    @Override
    public Object getItem(int i) {
        return datainfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
        // reuses that holder and skips the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goodlist_listview_item, null);
            holder = new ViewHolder();
            holder.image_pic = (ImageView) convertView.findViewById(R.id.image_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = (HashMap<String, String>) getItem(i);
        holder.tv_title.setText(map.get("name"));

        holder.tv_des.setText(map.get("des"));
        // Plain concatenation is used here, so a map with no "price" entry shows the prefix
        // followed by "null".
        holder.tv_price.setText("\uffe5" + map.get("price"));
        // A new transform is built on every bind, with a 10 dp radius converted to pixels.
        CornerTransform transformation = new CornerTransform(context, HelpClass.dip2px(context, 10));
//只是绘制左上角和右上角圆角
        transformation.setExceptCorner(false, false, true, true);
        // skipMemoryCache means each bind loads from disk or the network again. The same image is
        // shown while loading and when loading fails.
        Glide.with(context)
                .load(map.get("pic"))
                .asBitmap()
                .skipMemoryCache(true)
                .placeholder(R.mipmap.img_goodsdetails_log)
                .error(R.mipmap.img_goodsdetails_log)
                .transform(transformation)
                .into(holder.image_pic);
        return convertView;
    }

    private class ViewHolder {
        private ImageView image_pic;
        private TextView tv_title, tv_des, tv_price;
    }
}
