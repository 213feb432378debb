/*
 * Shows a two-column grid of goods, with a banner carousel in its header, filled page by page from
 * the "store" request. A swipe refresh, a RefreshDataEvent of type 6, or the grid's load-more
 * trigger each set pageNum and isRefresh and then call loadData. loadData and setData share those
 * two fields: the refresh paths reset pageNum to 1 and set isRefresh to true, while load-more only
 * sets isRefresh to false. setData replaces or appends the grid items, advances pageNum, ends or
 * completes load-more by comparing the page length with pageSize, and refills the banner list in
 * place. Tapping a grid item opens MallDetailActivity with that item's goodsid.
 */
package com.synerel.housekeeper.bbcz.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.synerel.housekeeper.bbcz.BaseFragment;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.activity.MallDetailActivity;
import com.synerel.housekeeper.bbcz.adapter.GoodThingBannerAdapter;
import com.synerel.housekeeper.bbcz.adapter.GoogThingRvAdapter1;
import com.synerel.housekeeper.bbcz.adapter.GoogThingRvAdapter2;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity1;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodThingFragment1 extends BaseFragment {


    private RollPagerView mBannerVp;
    private TextView mLiSearch;
    private SwipeRefreshLayout mRefefreshLayout;
    private RecyclerView mGoodsRv;
    private GoogThingRvAdapter1 thingRvAdapter1;
    private GoogThingRvAdapter2 googThingRvAdapter2;
    private View headView;
    /**
     * Next page to request. It starts at 1, is reset to 1 by the refresh paths, and is incremented
     * only in setData after a result-0 response, so a failed page is requested again.
     */
    private int pageNum = 1;
    private GoodThingBannerAdapter bannerAdapter;
    private ColorPointHintView hintView;
    private List<GoodThingEntity.BannerBean> bannerBeanList;
    private List<GoodThingEntity.DataBean> infos;
    private List<GoodThingEntity1.ListBean> goodsInfos;
    /**
     * True makes the next applied response replace the grid; false makes it append. Whichever
     * trigger starts the request sets it.
     */
    private boolean isRefresh = true;
    /**
     * A page shorter than this is taken to be the last one. The value is only compared locally and
     * is never sent with the request.
     */
    private int pageSize = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy. Type 6 events reach MessageEventBus only
        // between these two calls; a view made again keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_goodthing1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because it creates the views and adapters that initData's
        // listener and loadData's callbacks use.
        initView(view);
        initData();
        loadData();

    }

    private void initView(View view) {

        // Inflated without a parent because it is added to the adapter as a header view. The
        // banner therefore lives inside the grid and scrolls with it.
        headView = getLayoutInflater().inflate(R.layout.goodthing_rv_head, null, false);
        mBannerVp = (RollPagerView) headView.findViewById(R.id.banner_vp);
        mLiSearch = (TextView) view.findViewById(R.id.li_search);
        mRefefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refefresh_layout);
        mGoodsRv = (RecyclerView) view.findViewById(R.id.goods_rv);


        mRefefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_6));

        infos = new ArrayList<>();
        thingRvAdapter1 = new GoogThingRvAdapter1(getActivity(), infos);
        // Two columns.
        mGoodsRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        thingRvAdapter1.addHeaderView(headView);
        mGoodsRv.setAdapter(thingRvAdapter1);

        thingRvAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                // The tapped row's goodsid is passed to the detail screen under the extra key
                // "goodsid".
                intent.putExtra("goodsid", thingRvAdapter1.getData().get(position).getGoodsid());
                startActivity(intent);

            }
        });
        bannerBeanList = new ArrayList<>();
        // The two colours are the focused and the normal indicator dot.
        hintView = new ColorPointHintView(getActivity(), Color.parseColor("#F3B36E"), Color.parseColor("#4CFFFFFF"));
        mBannerVp.setHintView(hintView);

        // pageNum is left unchanged here because setData has already advanced it. For example,
        // after page 1 loads, pageNum is 2, so scrolling to the end requests page 2.
        thingRvAdapter1.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                loadData();
            }
        }, mGoodsRv);

        // The adapter holds bannerBeanList itself. setData clears and refills that same list and
        // then notifies, so the field must not be reassigned.
        bannerAdapter = new GoodThingBannerAdapter(getActivity(), bannerBeanList, mBannerVp);
        mBannerVp.setAdapter(bannerAdapter);
        mBannerVp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GoodThingEntity.BannerBean bean = bannerBeanList.get(position);

            }
        });
    }

    private void initData() {
        mRefefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both fields are reset before loadData, so the request sends page 1 and the
                // response replaces the grid.
                pageNum = 1;
                isRefresh = true;
                mRefefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * Delivered on the main thread, because the handler touches the refresh layout and starts a
     * request whose callbacks update the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(RefreshDataEvent refreshDataEvent) {
        // Other event types are ignored. The same number 6 is passed to HelpInfo.tosumbitData in
        // the result-97 branch.
        if (6 == refreshDataEvent.getType()) {
            pageNum = 1;
            isRefresh = true;
            // Shown explicitly because an event-driven refresh has no swipe gesture to start the
            // spinner.
            mRefefreshLayout.setRefreshing(true);
            loadData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the current pageNum. Result 0 shows the data and 97 re-submits the stored card number
     * and password. Any other result code, a failure or an unparseable body also tells the list
     * that the page failed; the last two show a toast.
     */
    private void loadData() {
        URLData request = UrlConfigManager.getURLData(getActivity(), "store");
        RequestParams params = new RequestParams();
        // Only the page number is sent, as a string body parameter.
        params.addBodyParameter("page", pageNum + "");
        HttpUtilNew.send(getActivity(), request, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception error, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                mRefefreshLayout.setRefreshing(false);
                thingRvAdapter1.loadMoreFail();
            }

            @Override
            public void onResponse(String result) {
                // Gson returns null for an empty body; that case falls to the toast branch below.
                GoodThingEntity goodThingEntity = new Gson().fromJson(result, GoodThingEntity.class);
                if (goodThingEntity != null) {
                    if (goodThingEntity.getResult() == 0) {
                        setData(goodThingEntity);
                    } else if (goodThingEntity.getResult() == 97) {
                        // not logged in: log in again with the stored card credentials
                        String cardNo =PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardPwd =PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 6, cardNo, cardPwd);
                    } else {
                        thingRvAdapter1.loadMoreFail();
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
                // Runs after every branch of onResponse, so the spinner stops whatever result came
                // back.
                mRefefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setData(GoodThingEntity goodThingEntity) {
        // Advanced before the data checks, so a result-0 page with null data still moves to the
        // next page number.
        pageNum++;
        int rvSize = goodThingEntity.getData() == null ? 0 : goodThingEntity.getData().size();

        if (goodThingEntity.getData() != null) {
            if (isRefresh) {
                // A refresh replaces the grid even with an empty list, which clears it.
                thingRvAdapter1.setNewData(goodThingEntity.getData());
            } else if (goodThingEntity.getData().size() > 0) {
                thingRvAdapter1.addData(goodThingEntity.getData());
            }
            // With pageSize 10, a page of 7 items calls loadMoreEnd and stops further loading,
            // while a page of 10 calls loadMoreComplete and allows another load-more.
            if (rvSize < pageSize) {
                //第一页如果不够一页就不显示没有更多数据布局
                thingRvAdapter1.loadMoreEnd(isRefresh);
            } else {
                thingRvAdapter1.loadMoreComplete();
            }
        }

        // The banner list is refilled on every applied response, load-more pages included. A null
        // banner leaves the current slides in place.
        if (goodThingEntity.getBanner() != null) {
            bannerBeanList.clear();
            bannerBeanList.addAll(goodThingEntity.getBanner());
            bannerAdapter.notifyDataSetChanged();
        }

    }

}
