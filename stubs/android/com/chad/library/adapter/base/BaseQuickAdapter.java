// Stand-in for com.chad.library.adapter.base (BaseRecyclerViewAdapterHelper), written from the app's calls.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list, one layout per row filled by {@link #convert}. Rows are, in
 * order: an optional header (all header views stacked), the data rows, and a load-more footer while
 * a load-more listener is set and enabled and there is data. With no data and an empty view set,
 * the empty view is the only row. Listeners get data positions (the header not counted).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_DATA = 0;
    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_EMPTY = 0x10000222;
    private static final int TYPE_FOOTER = 0x10000333;
    private static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_END = 2, STATE_FAIL = 3;

    private final int layoutResId;
    private List<T> data;
    private LinearLayout headerLayout;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int loadMoreState = STATE_IDLE;
    private boolean endGone;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** Replaces the list (kept as given) and starts paging afresh. */
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loadMoreState = STATE_IDLE;
        endGone = false;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        data.addAll(newData);
        // Every row is rebound after an append here, where the library notifies only the inserted
        // range.
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        if (emptyView.getParent() != null) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    /**
     * This stub ignores the RecyclerView argument and only sets the listener; the library also
     * keeps that RecyclerView as the adapter's own if it has none yet.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
        notifyDataSetChanged();
    }

    /** Switches paging on or off; switching it on ends a load the caller gave up on. */
    public void setEnableLoadMore(boolean enable) {
        if (enable && loadMoreState == STATE_LOADING) loadMoreState = STATE_IDLE;
        if (enable != loadMoreEnabled) {
            loadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /** The page asked for has arrived; the next can be asked for when the end is reached again. */
    public void loadMoreComplete() {
        loadMoreState = STATE_IDLE;
        endGone = false;
        notifyDataSetChanged();
    }

    /** The page asked for did not come: the footer offers to ask again when tapped. */
    public void loadMoreFail() {
        loadMoreState = STATE_FAIL;
        notifyDataSetChanged();
    }

    /** No more pages: the footer says so, or with {@code gone} true is removed. */
    public void loadMoreEnd(boolean gone) {
        loadMoreState = STATE_END;
        endGone = gone;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerLayout == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return emptyLayout != null && data.isEmpty();
    }

    private boolean showFooter() {
        return loadMoreListener != null && loadMoreEnabled && !data.isEmpty()
                && !(loadMoreState == STATE_END && endGone);
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) return 1;
        return headerCount() + data.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return TYPE_EMPTY;
        if (position < headerCount()) return TYPE_HEADER;
        if (position - headerCount() < data.size()) return TYPE_DATA;
        return TYPE_FOOTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = detach(headerLayout);
        } else if (viewType == TYPE_EMPTY) {
            view = detach(emptyLayout);
        } else if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreState == STATE_FAIL) {
                        loadMoreState = STATE_IDLE;
                        notifyDataSetChanged();
                    }
                }
            });
            view = footer;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == TYPE_DATA) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition() - headerCount();
                    if (onItemClickListener != null && position >= 0 && position < data.size()) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_DATA) {
            convert(holder, data.get(position - headerCount()));
        } else if (type == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(loadMoreState == STATE_END ? "没有更多数据了"
                    : loadMoreState == STATE_FAIL ? "加载失败，点击重试" : "正在加载...");
            if (loadMoreState == STATE_IDLE) {
                // The end of the list is on screen: ask for the next page, after this layout pass.
                loadMoreState = STATE_LOADING;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadMoreListener != null && loadMoreState == STATE_LOADING) {
                            loadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            }
        }
    }

    void dispatchChildClick(BaseViewHolder holder, View child) {
        int position = holder.getAdapterPosition() - headerCount();
        if (onItemChildClickListener != null && position >= 0 && position < data.size()) {
            onItemChildClickListener.onItemChildClick(this, child, position);
        }
    }

    /** In a grid the header, empty view and footer take a whole line. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_DATA ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
