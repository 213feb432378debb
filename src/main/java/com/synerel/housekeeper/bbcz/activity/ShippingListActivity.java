/*
 * Shows orders awaiting review page by page, and lets the user approve one after confirming.
 * getData posts the current page number to "checkorder". setData replaces the list on a refresh,
 * appends to it on a load-more, and advances pageNum. A pull-to-refresh and a successful approval
 * both reset to page 1 with isRefresh set, while load-more clears isRefresh. loadCount makes sure
 * that only the answer to the newest request changes the list or the loading indicators.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.adapter.ShippingAdapter;
import com.synerel.housekeeper.bbcz.bean.BaseResponse;
import com.synerel.housekeeper.bbcz.bean.ShippingListEntity;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.widgets.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ShippingListActivity extends BaseActivity {
    private RecyclerView recordRv;
    /**
     * Initial backing list given to the adapter. setNewData installs a new list, so click handlers
     * read adapter.getData() instead of this field.
     */
    private List<ShippingListEntity.DataBean.ListBean> dataInfo;
    private ShippingListEntity entity;
    protected View emptyview;
    private ImageView image_nodata;
    private TextView text_nodata;
    private Button button_nodata;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at 1 and advances only in setData, so a failed or discarded
     * answer leaves it unchanged.
     */
    private int pageNum = 1;
    /**
     * Not sent to the server; a page with fewer items than this is taken as the last page.
     */
    private  int pageSize = 20;
    private  boolean isRefresh = true;
    /**
     * Only the very first request shows the full-screen loading view; after the first answer
     * arrives, whatever its outcome, it is cleared.
     */
    private boolean isFirstLoad = true;
    /** Counts the list requests: only the answer to the latest one is used. */
    private int loadCount;
    private ShippingAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_list);
        setTitleShow("货单审核");
        ll_head.setBackgroundColor(getResources().getColor(R.color.gray_2));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        recordRv = (RecyclerView) findViewById(R.id.shipping_rv);
        // Inflated without a parent and handed to the adapter, which displays it whenever the list
        // has no items.
        emptyview = getLayoutInflater().inflate(R.layout.layout_empty_list, null);
        image_nodata = (ImageView) emptyview.findViewById(R.id.image_nodata);
        text_nodata = (TextView) emptyview.findViewById(R.id.text_nodata);
        button_nodata = (Button) emptyview.findViewById(R.id.button_nodata);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_3));
        image_nodata.setImageResource(R.mipmap.img_record_nodata);
        text_nodata.setText("暂无记录");
        button_nodata.setVisibility(View.GONE);
        // initData must run first, because getData's callbacks use the adapter and the refresh
        // layout that it sets up.
        initData();
        getData();
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recordRv.setLayoutManager(manager);
        dataInfo = new ArrayList<>();
        adapter = new ShippingAdapter(this,dataInfo);
        adapter.setEmptyView(emptyview);
        recordRv.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()){
                    case R.id.ok_btn:
                        // The outer adapter is qualified because the callback parameter of the
                        // same name shadows the field.
                        sureDialog(ShippingListActivity.this.adapter.getData().get(position).getId());
                        break;
                    case R.id.detail_btn:
                        Intent i=new Intent(ShippingListActivity.this, HtmlActivity_RightShow.class);
                        // Appends the item id as a query, e.g. url ".../detail" with id "15" gives
                        // ".../detail?id=15".
                        i.putExtra("webUrl",ShippingListActivity.this.adapter.getData().get(position).getUrl()+"?id="+ShippingListActivity.this.adapter.getData().get(position).getId());
                        i.putExtra("title", "");
                        startActivity(i);
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                getData();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Disabling load-more while the refresh is in flight stops a page-2 request from
                // starting against the reset pageNum; both getData callbacks turn it back on.
                isRefresh = true;
                pageNum = 1;
                refreshLayout.setRefreshing(true);
                adapter.setEnableLoadMore(false);
                getData();
            }
        });
    }

    /**
     * Confirmation dialog; only the positive button sends the approval, and the negative button's
     * handler is empty.
     */
    protected void sureDialog(final String id){
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitleVisable(true);
        dialog.setTitle("确定通过审核吗?");
        dialog.setMsg("");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accessOrder(id);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    private void getData(){
        if(isFirstLoad){
            showLoadingView(true);
        }
        URLData data = UrlConfigManager.getURLData(this, "checkorder");
        RequestParams params = new RequestParams();
        params.addBodyParameter("page",pageNum+"");
        // Example: page 2 is pending as load 3 when a pull starts load 4; when page 2's answer
        // arrives, loadCount is 4, so it is dropped and pageNum stays at 1 for the refresh to
        // advance.
        final int load = ++loadCount;
        HttpUtilNew.send(this, data, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String netJson) {
                if (load != loadCount) return;   // a pull or an approval has asked again since
                ToastUtil.showShort(ShippingListActivity.this,"网络异常，请稍后尝试");
                adapter.loadMoreFail();
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                showLoadingView(false);
                isFirstLoad = false;

            }

            @Override
            public void onResponse(String netJson) {
                if (load != loadCount) return;
                Gson gson = new Gson();
                // Gson returns null for an empty body, which leads to the network-error toast
                // below.
                entity = gson.fromJson(netJson, ShippingListEntity.class);
                if(entity!=null){
                    if(entity.getResult()==0){
                        setData(entity);
                    }else if(entity.getResult()==97){
                        String userName= PreferencesUtils.getString(ShippingListActivity.this,"cardno","");
                        String passWord=PreferencesUtils.getString(ShippingListActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(ShippingListActivity.this,2,userName,passWord);
                    }else{
                        // Any other result code only marks the load-more as failed, without a
                        // toast.
                        adapter.loadMoreFail();
                    }
                }else{
                    ToastUtil.showShort(ShippingListActivity.this,"网络异常，请稍后尝试");
                }
                // Runs for every answer to the newest request, whatever its code, so the spinners
                // and the load-more switch never stay stuck.
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                showLoadingView(false);
                isFirstLoad = false;
            }
        });

    }

    private void setData(ShippingListEntity entity){
        // Advances even when the page is empty or null, e.g. a refresh returning 0 items still
        // moves pageNum from 1 to 2.
        pageNum++;
        int curSize = 0;
        if(entity.getData()!=null) {
            if(entity.getData().getList()==null){
              curSize=0;
            }else {
                curSize = entity.getData().getList().size();
            }
            // A null list leaves the shown items as they are, even on a refresh, but still counts
            // as 0 items and ends loading.
            if (entity.getData().getList() != null) {
                if (isRefresh) {
                    adapter.setNewData(entity.getData().getList());
                } else {
                    if (curSize > 0) {
                        adapter.addData(entity.getData().getList());
                    }
                }
            }
            // Example: 7 items on a refresh gives loadMoreEnd(true), which hides the end footer; 7
            // items on a load-more shows it; 20 items gives loadMoreComplete, so scrolling can
            // request the next page.
            if (curSize < pageSize) {
                //第一页如果不够一页就不显示没有更多数据布局
                adapter.loadMoreEnd(isRefresh);
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * Approves one order at "accessorder". A result code other than 0 or 97 shows nothing.
     */
    private void accessOrder(String id){
        URLData data = UrlConfigManager.getURLData(this, "accessorder");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id);
        HttpUtilNew.send(this, data, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String netJson) {
                ToastUtil.showShort(ShippingListActivity.this,"网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String netJson) {
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(netJson, BaseResponse.class);
                if(response!=null){
                    if(response.getResult()==0){
                        // Same reset as a pull-to-refresh, so the approved order's removal shows
                        // up starting again from page 1.
                        isRefresh = true;
                        pageNum = 1;
                        refreshLayout.setRefreshing(true);
                        adapter.setEnableLoadMore(false);
                        getData();
                        ToastUtil.showShort(ShippingListActivity.this,response.getMsg());
                    }else if(response.getResult()==97){
                        String userName= PreferencesUtils.getString(ShippingListActivity.this,"cardno","");
                        String passWord=PreferencesUtils.getString(ShippingListActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(ShippingListActivity.this,2,userName,passWord);
                    }
                }else{
                    ToastUtil.showShort(ShippingListActivity.this,"网络异常，请稍后尝试");
                }
            }
        });

    }
}
