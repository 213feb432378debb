/*
 * Shows cart lines in a ListView from a list of string maps keyed goods_name, price, num and pic.
 * setData replaces the list and its context together. Until it is called, the list is empty and
 * the context is null. Each row's minus and plus buttons send a type code, the row position and
 * the row's current quantity to one listener. The adapter never changes the data itself.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.callback.OnClickAddCloseListenter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车列表：每行是服务器返回的一条商品（goods_name, price, num, pic）
 */
public class ShoppCartAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null, so getCount returns 0 before the first setData.
     */
    private ArrayList<HashMap<String, String>> dataInfo = new ArrayList<>();
    private Context context;
    private OnClickAddCloseListenter onClickAddCloseListenter;

    /**
     * Keeps the caller's list itself and redraws at once. The context is stored here because both
     * inflation and Glide in getView use it.
     */
    public void setData(ArrayList<HashMap<String, String>> dataInfo, Context context) {
        this.dataInfo = dataInfo;
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * 减号回调 type 1，加号回调 type 2
     */
    public void setOnClickAddCloseListenter(OnClickAddCloseListenter onClickAddCloseListenter) {
        this.onClickAddCloseListenter = onClickAddCloseListenter;
    }

    @Override
    public int getCount() {
        return dataInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return dataInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ListView recycling: a row is inflated only when there is no view to reuse, and its child
        // views are cached in the tag. Every field of a recycled row is overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopp_cart_item, parent, false);
            holder = new ViewHolder();
            holder.goodsIv = (ImageView) convertView.findViewById(R.id.cart_goods_iv);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.cart_goods_name);
            holder.priceTxt = (TextView) convertView.findViewById(R.id.cart_goods_price);
            holder.numTxt = (TextView) convertView.findViewById(R.id.cart_goods_num);
            holder.minusBtn = (TextView) convertView.findViewById(R.id.cart_minus_btn);
            holder.plusBtn = (TextView) convertView.findViewById(R.id.cart_plus_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HashMap<String, String> map = dataInfo.get(position);
        holder.nameTxt.setText(map.get("goods_name"));
        holder.priceTxt.setText("￥" + map.get("price"));
        // num is shown as the raw string; a null value shows as empty text.
        holder.numTxt.setText(map.get("num"));
        Glide.with(context).load(map.get("pic"))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(holder.goodsIv);

        // The quantity is parsed separately for the callback. A missing key, an empty value or
        // non-numeric text such as "2a" logs a stack trace and leaves 0.
        int num = 0;
        try {
            num = Integer.parseInt(map.get("num"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Copied to a final local so the anonymous listeners capture the quantity as it was when
        // the row was bound.
        final int curNum = num;
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickAddCloseListenter != null) {
                    // Minus reports type 1 with the position and the quantity.
                    onClickAddCloseListenter.onItemClick(v, 1, position, curNum);
                }
            }
        });
        holder.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickAddCloseListenter != null) {
                    // Plus reports type 2; for example, a row at position 3 showing num "2" sends
                    // (v, 2, 3, 2).
                    onClickAddCloseListenter.onItemClick(v, 2, position, curNum);
                }
            }
        });
        return convertView;
    }

    /**
     * Static holder kept in each inflated row's tag.
     */
    private static class ViewHolder {
        ImageView goodsIv;
        TextView nameTxt, priceTxt, numTxt, minusBtn, plusBtn;
    }
}
