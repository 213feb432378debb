/*
 * Builds a shopping home screen from a single "tbknew" request. Gson parses the reply into
 * OptimizationEntity, and setData copies its banner, navigation categories, recommended goods and
 * goods categories into lists already wrapped by the banner pager, a five-column menu grid, a
 * three-column goods grid and a tabbed pager. Taps on banners, menu entries and goods all use the
 * same dispatch on the item's act value: "cate" opens GoodsListActivity, "goods" opens
 * TbkGoodsDetailsActivity, and "link" opens HtmlActivity_RightShow1 with the stored ssid appended
 * to the URL. Pull-to-refresh repeats the request and is enabled only while the app bar is fully
 * expanded; a refreshed reply with tab categories also posts RefreshEvent(6) on EventBus.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.adapter.OptimazationGoodAdapter;
import com.synerel.housekeeper.bbcz.adapter.OptimizationAdapter1;
import com.synerel.housekeeper.bbcz.adapter.OptimizationBannerAdapter;
import com.synerel.housekeeper.bbcz.adapter.OptimizationMuenAdapter;
import com.synerel.housekeeper.bbcz.bean.OptimizationEntity;
import com.synerel.housekeeper.bbcz.bean.RefreshEvent;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.fragment.FragmentFuYong1;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.widgets.GridDividerItemDecoration1;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *爱购
 */
public class TbkGoodsActivity extends BaseActivity {
    private static final String STATE_SAVE_IS_HIDDEN = "CCB_IS_HIDDEN";
    private AppBarLayout appbarLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The last parsed reply, overwritten on every response.
     */
    private OptimizationEntity entity;
    private LinearLayout colorLayout,titleColorBar,titleBar;
    private RollPagerView bannerVp;
    private OptimizationBannerAdapter optimizationBannerAdapter;
    /**
     * The same list object is handed to the banner adapter, and setData clears and refills it in
     * place so the adapter sees the new items. Reassigning the field would leave the adapter
     * showing stale data. The menu and recommended-goods lists follow the same rule.
     */
    private List<OptimizationEntity.BannerBean> bannerInfos;
    private ColorPointHintView hintView;

    private RecyclerView muenRv;
    private List<OptimizationEntity.NavcateBean> muenInfo;
    private OptimizationMuenAdapter muenAdapter;

    private RecyclerView shopRv;
    private OptimazationGoodAdapter goodAdapter;
    private List<OptimizationEntity.RecgoodsBean> recgoodsBeanList;

    private TabLayout tablayoutOptimlist;
    private ViewPager viewpagerOptimlist;
    /**
     * fragmentList and goodsInfo are both handed to OptimizationAdapter1 and kept index-aligned:
     * fragment i is built from goodsInfo[i].getActvar().
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private OptimizationAdapter1 adapter;
    private List<OptimizationEntity.GoodscateBean> goodsInfo = new ArrayList<>();

    private Toolbar toolbar;
    private TextView addressTxt,cityTxt,liSearch;

    /**
     * Set when a pull starts and cleared after each parsed reply; setData reads it to decide
     * whether to post RefreshEvent.
     */
    private boolean isRefresh = false;
    private ImageView loadingIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tbk_goods);
        setTitleShow("爱购");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        appbarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        colorLayout =  (LinearLayout)findViewById(R.id.color_layout);

        bannerVp = (RollPagerView) findViewById(R.id.banner_vp);
        muenRv = (RecyclerView) findViewById(R.id.muen_rv);
        titleColorBar = (LinearLayout)findViewById(R.id.title_color_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleBar =  (LinearLayout)findViewById(R.id.title_bar);
        cityTxt = (TextView) findViewById(R.id.city_txt);
        addressTxt =(TextView) findViewById(R.id.address_txt);
        liSearch =  (TextView)findViewById(R.id.li_search);
        tablayoutOptimlist = (TabLayout) findViewById(R.id.tablayout_optimlist);
        viewpagerOptimlist = (ViewPager) findViewById(R.id.viewpager_optimlist);
       loadingIv =  (ImageView) findViewById(R.id.loading_iv);
        shopRv = (RecyclerView) findViewById(R.id.shop_rv);

        liSearch.setOnClickListener(this);

        bannerInfos = new ArrayList<>();
        optimizationBannerAdapter = new OptimizationBannerAdapter(this, bannerInfos, bannerVp);
        hintView = new ColorPointHintView(this,Color.parseColor("#F08300"), Color.parseColor("#ffffff"));
        bannerVp.setHintView(null);//隐藏
        // The 100px page gap separates neighbouring banners, and setClipChildren(false) lets pages
        // draw outside the pager's own bounds, into the 25dp side margins set below.
        bannerVp.getViewPager().setPageMargin(100);
        bannerVp.getViewPager().setClipChildren(false);
        // The cast requires bannerVp to sit in a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams bannerVpInfo = (FrameLayout.LayoutParams) bannerVp .getLayoutParams();
        // The height is 0.378 times the width returned by HelpClass.getPhoneWidth. For example, a
        // width of 1080 gives 408.24, which the int cast truncates to 408.
        double bannerVpHeight = HelpClass.getPhoneWidth(this) * (0.3780);
        bannerVpInfo.height = (int) bannerVpHeight;
        bannerVp.setLayoutParams(bannerVpInfo);
        // The cast requires the inner ViewPager's layout params to be RelativeLayout params.
        RelativeLayout.LayoutParams staggerVpInfo = (RelativeLayout.LayoutParams) bannerVp.getViewPager().getLayoutParams();
        staggerVpInfo.leftMargin = HelpClass.dip2px(this, 25f);
        staggerVpInfo.rightMargin = HelpClass.dip2px(this, 25f);
        bannerVp.getViewPager().setLayoutParams(staggerVpInfo);
        bannerVp.setAdapter(optimizationBannerAdapter);

        bannerVp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes bannerInfos directly, the list setData refills.
                OptimizationEntity.BannerBean bean = bannerInfos.get(position);

                // An act value other than "cate", "goods" or "link" leaves the tap with no effect.
                if ("cate".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, GoodsListActivity.class);
                    intent.putExtra("id", bean.getActvar());
                    startActivity(intent);
                } else if ("goods".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, TbkGoodsDetailsActivity.class);
                    intent.putExtra("goodsid", bean.getActvar());
                    startActivity(intent);
                } else if ("link".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(TbkGoodsActivity.this, "ssid");
                    String url = bean.getActvar();
                    // The ssid is appended with "&" when the URL already has a query and with "?"
                    // otherwise. For example, "page?id=3" becomes "page?id=3&ssid=S", while "page"
                    // becomes "page?ssid=S".
                    url = url.contains("?") ? (url + "&ssid=" + ssid) : (url + "?ssid=" + ssid);
                    intent.putExtra("webUrl", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }

            }
        });

        // Five menu entries per row.
        muenRv.setLayoutManager(new GridLayoutManager(this,5));
        muenInfo = new ArrayList<>();
        muenAdapter = new OptimizationMuenAdapter(this,muenInfo);
        muenRv.setAdapter(muenAdapter);
        muenAdapter.setOnItemClickListener(new OptimizationMuenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Same act dispatch as the banner, applied to the navigation category at this
                // position.
                OptimizationEntity.NavcateBean bean = muenInfo.get(position);
                if ("cate".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, GoodsListActivity.class);
                    intent.putExtra("id", bean.getActvar());
                    startActivity(intent);
                } else if ("goods".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, TbkGoodsDetailsActivity.class);
                    intent.putExtra("goodsid", bean.getActvar());
                    startActivity(intent);
                } else if ("link".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(TbkGoodsActivity.this, "ssid");
                    String url = bean.getActvar();
                    url = url.contains("?") ? (url + "&ssid=" + ssid) : (url + "?ssid=" + ssid);
                    intent.putExtra("webUrl", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });

        recgoodsBeanList = new ArrayList<>();
        goodAdapter = new OptimazationGoodAdapter(this,recgoodsBeanList);
        // Three goods per row, with 14dp white spacing drawn by GridDividerItemDecoration1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        shopRv.setLayoutManager(gridLayoutManager);
        GridDividerItemDecoration1 gridDividerItemDecoration = new GridDividerItemDecoration1(HelpClass.dip2px(this, 14f), getResources().getColor(R.color.white));
        shopRv.addItemDecoration(gridDividerItemDecoration);
        shopRv.setAdapter(goodAdapter);
        goodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is read from the adapter's own data list rather than from
                // recgoodsBeanList.
                OptimizationEntity.RecgoodsBean bean = goodAdapter.getData().get(position);
                if ("cate".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, GoodsListActivity.class);
                    intent.putExtra("id", bean.getActvar());
                    startActivity(intent);
                } else if ("goods".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, TbkGoodsDetailsActivity.class);
                    intent.putExtra("goodsid", bean.getActvar());
                    startActivity(intent);
                } else if ("link".equals(bean.getAct())) {
                    Intent intent = new Intent(TbkGoodsActivity.this, HtmlActivity_RightShow1.class);
                    String ssid = PreferencesUtils.getString(TbkGoodsActivity.this, "ssid");
                    String url = bean.getActvar();
                    url = url.contains("?") ? (url + "&ssid=" + ssid) : (url + "?ssid=" + ssid);
                    intent.putExtra("webUrl", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });

        // With setupWithViewPager, tabs are rebuilt from the pager adapter when it is attached and
        // again whenever it calls notifyDataSetChanged, as setData does.
        tablayoutOptimlist.setupWithViewPager(viewpagerOptimlist);
        adapter = new OptimizationAdapter1(getSupportFragmentManager(), fragmentList, goodsInfo);
        viewpagerOptimlist.setAdapter(adapter);
        // Scrollable tabs fit however many categories the server returns.
        tablayoutOptimlist.setTabMode(TabLayout.MODE_SCROLLABLE);

        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, and only then can a swipe
                // start a refresh. Any collapse disables it, unless a refresh is already running.
                if (verticalOffset >=0) {
                    refreshLayout.setEnabled(true);
                } else {
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setEnabled(false);
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request, so the matching reply posts RefreshEvent in
                // setData.
                isRefresh = true;
                refreshLayout.setRefreshing(true);
                getTbkData();
            }
        });

        liSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TbkGoodsActivity.this, SearchListActivity.class);
                startActivity(intent);
            }
        });

        // The first load runs from initViews with isRefresh still false, so it never posts
        // RefreshEvent.
        getTbkData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getTbkData(){
        URLData url = UrlConfigManager.getURLData(this, "tbknew");

        HttpUtilNew.send(this, url, new RequestParams(), new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(TbkGoodsActivity.this,"网络异常，请稍后尝试");
                // Stops the spinner when a pull-triggered request fails.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Gson returns null for an empty reply, which the else branch reports as a network
                // error.
                entity = gson.fromJson(response, OptimizationEntity.class);

                if (entity != null) {
                    // Results other than 0 and 97 change no content; only the spinner is stopped
                    // below.
                    if (entity.getResult() == 0) {
                        setData(entity);
                    }else if (entity.getResult() == 97) {
                            String cardno = PreferencesUtils.getString(TbkGoodsActivity.this, "cardno", "");
                            String cardpwd = PreferencesUtils.getString(TbkGoodsActivity.this, "cardpwd", "");
                            // Same re-login call as the cart screen, but with 7 instead of 2 as
                            // the second argument.
                            HelpInfo.tosumbitData(TbkGoodsActivity.this, 7, cardno, cardpwd);
                    }
                }else{
                    ToastUtil.showShort(TbkGoodsActivity.this,"网络异常，请稍后尝试");
                }
                // Runs after every reply that reaches this callback, so the spinner stops and the
                // flag resets whatever the result.
                refreshLayout.setRefreshing(false);
                isRefresh = false;
            }
        });
    }

    private void setData(OptimizationEntity entity){

        // Each section is replaced only when the reply contains it; a missing section keeps its
        // previous content.
        if (entity.getBanner() != null) {
            bannerInfos.clear();
            bannerInfos.addAll(entity.getBanner());
            optimizationBannerAdapter.notifyDataSetChanged();
        }

        if (entity.getNavcate() != null) {
            muenInfo.clear();
            muenInfo.addAll(entity.getNavcate());
            muenAdapter.notifyDataSetChanged();
        }

        if (entity.getRecgoods() != null) {
            recgoodsBeanList.clear();
            recgoodsBeanList.addAll(entity.getRecgoods());
            goodAdapter.notifyDataSetChanged();
        }

        if (entity.getGoodscate() != null) {
            goodsInfo.clear();
            goodsInfo.addAll(entity.getGoodscate());
            // The fragments are rebuilt from scratch, one per category, each created from that
            // category's actvar.
            fragmentList.clear();
            for (int i = 0; i < goodsInfo.size(); i++) {
                Fragment fragment = FragmentFuYong1.newInstance(goodsInfo.get(i).getActvar());
                fragmentList.add(fragment);
            }
            adapter.notifyDataSetChanged();
            // Subscribers receive RefreshEvent(6) only for pull-to-refresh replies that include
            // categories.
            if (isRefresh) EventBus.getDefault().post(new RefreshEvent(6));
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.li_search) {
            Intent intent = new Intent(this, SearchListActivity.class);
            startActivity(intent);
        }
    }


}
