/*
 * Renders the profile page's menu items in a RecyclerView, each showing the name and icon of a
 * RowMenuBean. The layout is chosen at construction: the public constructor uses muen_item, while
 * the package-private one lets a subclass supply another layout that has the same muen_txt and
 * muen_iv ids. Taps go to one optional listener along with the bound position.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.UserInfoEntity;

import java.util.List;

/**
 * 我的 横排菜单：图标和名称
 */
public class UserMuenAdapter extends RecyclerView.Adapter<UserMuenAdapter.ViewHolder> {

    private Context context;
    /**
     * Declared with a wildcard so lists of a subclass such as ColumnMenuBean can be passed in;
     * items are only read.
     */
    private List<? extends UserInfoEntity.UserinfoBean.RowMenuBean> dataInfo;
    /**
     * Inflated for every cell. It must contain the ids muen_txt and muen_iv, or the holder's
     * fields are null and binding fails.
     */
    private int layoutId;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public UserMuenAdapter(Context context, List<UserInfoEntity.UserinfoBean.RowMenuBean> dataInfo) {
        this(context, dataInfo, R.layout.muen_item);
    }

    /**
     * Package-private, so only code in this package, like UserMuenListAdapter, can choose the
     * layout.
     */
    UserMuenAdapter(Context context, List<? extends UserInfoEntity.UserinfoBean.RowMenuBean> dataInfo, int layoutId) {
        this.context = context;
        this.dataInfo = dataInfo;
        this.layoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserInfoEntity.UserinfoBean.RowMenuBean bean = dataInfo.get(position);
        holder.muenTxt.setText(bean.getName());
        // Uses the icon field, where the category menu uses pic.
        Glide.with(context).load(bean.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(holder.muenIv);

        // Set again on each bind so a recycled cell reports its current position; nothing happens
        // if no listener is set.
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
        TextView muenTxt;
        ImageView muenIv;

        ViewHolder(View v) {
            super(v);
            muenTxt = (TextView) v.findViewById(R.id.muen_txt);
            muenIv = (ImageView) v.findViewById(R.id.muen_iv);
        }
    }
}
