/*
 * Shows a banner pager and two goods grids inside a collapsing app bar layout. The request path
 * loadOhterData → setOhterData fills the second grid, mOhterGoodsRv, and the banner from the
 * "store" response, paging with the shared pageNum and isRefresh fields. A swipe refresh or a
 * RefreshDataEvent of type 6 resets pageNum to 1 and isRefresh to true. Load-more on the second
 * grid sets isRefresh to false and keeps pageNum, which setOhterData has already advanced. The app
 * bar's offset decides whether pull-to-refresh is enabled. Item taps open MallDetailActivity1 by
 * goods_no from the first grid, and MallDetailActivity by goodsid from the second.
 */
package com.synerel.housekeeper.bbcz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.synerel.housekeeper.bbcz.BaseFragment;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.activity.MallDetailActivity;
import com.synerel.housekeeper.bbcz.activity.MallDetailActivity1;
import com.synerel.housekeeper.bbcz.adapter.GoodThingBannerAdapter;
import com.synerel.housekeeper.bbcz.adapter.GoogThingRvAdapter1;
import com.synerel.housekeeper.bbcz.adapter.GoogThingRvAdapter2;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity1;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.widgets.GridDividerItemDecoration1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoodThingFragment2 extends BaseFragment {

    private RollPagerView mBannerVp;
    private TextView mLiSearch;
    private SwipeRefreshLayout mRefefreshLayout;
    private RecyclerView mGoodsRv;
    private AppBarLayout appbarLayout;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented after each result-0
     * response that is applied.
     */
    private int pageNum = 1;
    /**
     * A page with fewer than 20 items is treated as the last one. The value is not sent with the
     * request.
     */
    private int pageSize = 20;

    private GoodThingBannerAdapter bannerAdapter;
    private ColorPointHintView hintView;
    private List<GoodThingEntity.BannerBean> bannerBeanList;
    /**
     * Chooses between replace (true) and append (false) when the next response is applied.
     */
    private boolean isRefresh = true;
    private RecyclerView mOhterGoodsRv;
    private List<GoodThingEntity.DataBean> goodsinfos;
    private GoogThingRvAdapter1 thingRvAdapter1;
    private GoogThingRvAdapter2 thingRvAdapter2;
    private List<GoodThingEntity1.ListBean> infos;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy. Type 6 events are received only between these
        // two calls; a view made again keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_goodthing2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before initData, because initData attaches listeners to
        // mRefefreshLayout and thingRvAdapter1, which initView creates.
        initView(view);
        initData();
        loadOhterData();

    }

    private void initView(View view) {
        mBannerVp = (RollPagerView) view.findViewById(R.id.banner_vp);
        mLiSearch = (TextView) view.findViewById(R.id.li_search);
        mRefefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mGoodsRv = (RecyclerView) view.findViewById(R.id.goods_rv);
        mOhterGoodsRv = (RecyclerView) view.findViewById(R.id.other_goods_rv);
        appbarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // pull-to-refresh only while the app bar is fully expanded
                if (verticalOffset >= 0) {
                    mRefefreshLayout.setEnabled(true);
                } else {
                    // While a refresh is running, the layout stays enabled so the spinner is not
                    // cut short. Otherwise it is disabled, so scrolling with the bar collapsed is
                    // not taken as a pull.
                    if (!mRefefreshLayout.isRefreshing()) {
                        mRefefreshLayout.setEnabled(false);
                        mRefefreshLayout.setRefreshing(false);
                    }
                }

            }
        });


        // setPageMargin takes pixels, so the banner pages are 100 px apart on every screen
        // density.
        mBannerVp.getViewPager().setPageMargin(100);
        mBannerVp.getViewPager().setClipChildren(false);

        mRefefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_6));

        infos = new ArrayList<>();
        thingRvAdapter2 = new GoogThingRvAdapter2(getActivity(), infos);
        mGoodsRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // An 11 dp gap, converted to pixels, drawn in the gray background colour between cells.
        GridDividerItemDecoration1 divider = new GridDividerItemDecoration1(HelpClass.dip2px(getActivity(), 11), getResources().getColor(R.color.bg_gray));
        mGoodsRv.addItemDecoration(divider);

        mGoodsRv.setAdapter(thingRvAdapter2);
        thingRvAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MallDetailActivity1.class);
                // The first grid passes goods_no under the extra key "goodsid" to
                // MallDetailActivity1.
                intent.putExtra("goodsid", thingRvAdapter2.getData().get(position).getGoods_no());
                startActivity(intent);
            }
        });

        goodsinfos = new ArrayList<>();
        // The second grid, fed by setOhterData, is the one that pages and has load-more.
        thingRvAdapter1 = new GoogThingRvAdapter1(getActivity(), goodsinfos);
        mOhterGoodsRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        GridDividerItemDecoration1 divider1 = new GridDividerItemDecoration1(HelpClass.dip2px(getActivity(), 11), getResources().getColor(R.color.bg_gray));
        mOhterGoodsRv.addItemDecoration(divider1);

        mOhterGoodsRv.setAdapter(thingRvAdapter1);

        thingRvAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                // The second grid passes goodsid to MallDetailActivity.
                intent.putExtra("goodsid", thingRvAdapter1.getData().get(position).getGoodsid());
                startActivity(intent);

            }
        });


        bannerBeanList = new ArrayList<>();
        // The adapter keeps bannerBeanList itself. setOhterData clears and refills that list and
        // then notifies, so the field must not be reassigned.
        bannerAdapter = new GoodThingBannerAdapter(getActivity(), bannerBeanList, mBannerVp);
        mBannerVp.setAdapter(bannerAdapter);
    }

    private void initData() {

        mRefefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes it ask for page 1 and replace the second
                // grid.
                pageNum = 1;
                isRefresh = true;
                mRefefreshLayout.setRefreshing(true);
                loadOhterData();
            }
        });

        // Load-more is bound to the second grid only. It sends whatever pageNum setOhterData left,
        // for example 2 right after page 1 was applied.
        thingRvAdapter1.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                loadOhterData();
            }
        }, mOhterGoodsRv);
    }

    /**
     * Main-thread delivery keeps the view and adapter updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(RefreshDataEvent refreshDataEvent) {
        // Only type 6 triggers a reload; every other type is ignored.
        if (6 == refreshDataEvent.getType()) {
            pageNum = 1;
            isRefresh = true;
            // Shows the spinner because this refresh does not come from a swipe.
            mRefefreshLayout.setRefreshing(true);
            loadOhterData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setData(GoodThingEntity1 goodthingEntity) {
        pageNum++;
        int rvSize = goodthingEntity.getList() == null ? 0 : goodthingEntity.getList().size();
        if (goodthingEntity.getList() != null) {
            if (isRefresh) {
                thingRvAdapter2.setNewData(goodthingEntity.getList());
            } else if (goodthingEntity.getList().size() > 0) {
                thingRvAdapter2.addData(goodthingEntity.getList());
            }
            if (rvSize < pageSize) {
                thingRvAdapter2.loadMoreEnd(isRefresh);
            } else {
                thingRvAdapter2.loadMoreComplete();
            }
        }
    }

    /**
     * Sends the current pageNum. Only result 0 applies data; any other code, a failure or an
     * unparseable body tells the list that the page failed, and the last two show a toast.
     */
    private void loadOhterData() {
        URLData request = UrlConfigManager.getURLData(getActivity(), "store");
        RequestParams params = new RequestParams();
        // Sends the current page number as a string body parameter.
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
                // Gson returns null for an empty body, which leads to the toast branch.
                GoodThingEntity goodthingEntity = new Gson().fromJson(result, GoodThingEntity.class);
                if (goodthingEntity != null) {
                    if (goodthingEntity.getResult() == 0) {
                        // Only result 0 reaches setOhterData, so only then do pageNum and the
                        // lists change.
                        setOhterData(goodthingEntity);
                    } else {
                        thingRvAdapter1.loadMoreFail();
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
                // Runs after every branch, so the spinner always stops once a response arrives.
                mRefefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setOhterData(GoodThingEntity goodthingEntity) {

        // Incremented even when the data list is null, so the next load-more asks for the
        // following page.
        pageNum++;
        int rvSize = goodthingEntity.getData() == null ? 0 : goodthingEntity.getData().size();

        if (goodthingEntity.getData() != null) {
            // On refresh, the list replaces the grid even when it is empty; when appending, an
            // empty page adds nothing.
            if (isRefresh) {
                thingRvAdapter1.setNewData(goodthingEntity.getData());
            } else if (goodthingEntity.getData().size() > 0) {
                thingRvAdapter1.addData(goodthingEntity.getData());
            }
            // With pageSize 20, a page of 12 items calls loadMoreEnd and stops further loading,
            // while a full page of 20 calls loadMoreComplete and keeps it going.
            if (rvSize < pageSize) {
                //第一页如果不够一页就不显示没有更多数据布局
                thingRvAdapter1.loadMoreEnd(isRefresh);
            } else {
                thingRvAdapter1.loadMoreComplete();
            }
        }

        // Banner slides are replaced on every applied page, load-more included. A null banner
        // keeps the current slides.
        if (goodthingEntity.getBanner() != null) {
            bannerBeanList.clear();
            bannerBeanList.addAll(goodthingEntity.getBanner());
            bannerAdapter.notifyDataSetChanged();
        }

    }
}
