/*
 * Serves RecyclerView rows from a list whose size is the item count. Each bind sizes the row image
 * from the screen width and wires a click that passes the view and the bound position to the
 * listener set through setOnItemClickListener. The handler reads the listener field when the click
 * happens, so it can be set at any time, and while it is null clicks do nothing.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity1;
import com.synerel.housekeeper.bbcz.utils.HelpClass;

import java.util.List;

public class GoogThingRvAdapter extends RecyclerView.Adapter<GoogThingRvAdapter.ViewHolder> {

    private Context context;
    private List<GoodThingEntity1> dataInfo;

    //1.定义一个成员变量把定义的接口传递过来
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemClickListener onItemClickListener;

    //2.定义自己的onclick方法
    public void setOnItemClickListener(OnItemClickListener
                                               onItemClickListener) {
        // The field is read at click time, so a listener set after rows were bound still receives
        // their clicks.
        this.onItemClickListener = onItemClickListener;
    }

    //2.定义自己的onclick方法
    public void setOnItemLongClickListener(OnItemLongClickListener
                                                   onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    //3.定义接口用于处理activity中的处理
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position,String i);
    }


    /**
     * The list is kept by reference; getItemCount reads its size on every call.
     */
    public GoogThingRvAdapter(Context context, List<GoodThingEntity1> dataInfo) {
        this.context = context;
        this.dataInfo = dataInfo;
        notifyDataSetChanged();
    }

    @Override
    public GoogThingRvAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item1, parent, false);
        return new GoogThingRvAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GoogThingRvAdapter.ViewHolder holder, final int position) {
        // The width is read on every bind. On a 1080 px screen the image becomes 164 px high and
        // 135 px wide.
        int phoneWidth = HelpClass.getPhoneWidth(context);
        // The cast requires recycle_iv to sit directly inside a LinearLayout in recycleview_item1.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.recycle_iv.getLayoutParams();
        lp.height = (int) (phoneWidth * 0.152);
        lp.width = (int) (phoneWidth * 0.125);

        holder.recycle_iv.setLayoutParams(lp);

        // The listener gets the position captured when this row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return dataInfo.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        ImageView recycle_iv;

        /**
         * Child views are looked up once per holder, so binds do not search the view tree again.
         */
        ViewHolder(View v) {
            super(v);
            mText = (TextView) v.findViewById(R.id.recycle_tv);
            recycle_iv = (ImageView) v.findViewById(R.id.recycle_iv);
        }
    }

}
