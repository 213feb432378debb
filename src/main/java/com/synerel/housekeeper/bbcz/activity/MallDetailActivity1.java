/*
 * Shows one shop item's detail page: the goodsid extra is posted to the goodsinfo endpoint, and
 * the first item in the reply fills the price, name, remark and sales texts, the image banner and
 * an HTML WebView. initViews binds the views, builds the banner over the picinfo list and
 * configures the WebView before loadDataList sends the request, so setData can fill those lists
 * and views when the reply arrives. Tapping the buy text opens ConfirmationOrderActivity1 with the
 * same goodsid and type 1, and the back image closes the page.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.adapter.GoodsDetailBannerAdapter;
import com.synerel.housekeeper.bbcz.adapter.MallDetailAdapter;
import com.synerel.housekeeper.bbcz.bean.MallDetailEntity1;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MallDetailActivity1 extends BaseActivity {
    private TextView mPushTv;
    private RollPagerView mRollpageviewCommoditydetail;
    private TextView mPriceTxt, mSoldNumsTxt, mBpriceTxt, mNamteTxt;
    private TextView mContentTxt, pointsTxt, shopCarTv, addCarTv;
    private RecyclerView detailRv;
    private ImageView imageBack;
    private WebView detailWv;
    private List<String> picinfo;
    private List<String> infos;
    private GoodsDetailBannerAdapter goodsDetailAdapter;
    private MallDetailAdapter adapter;
    /**
     * Item number from the launching intent, sent as goods_no in the detail request and passed on
     * when ordering; getStringExtra replaces this empty default with null if the extra is missing.
     */
    private String goodsid = "";
    private String sku = "";
    private RelativeLayout specsRl;
    private TextView sizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        // The shared header from BaseActivity is hidden because this layout has its own back
        // image.
        ll_head.setVisibility(View.GONE);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        goodsid = getIntent().getStringExtra("goodsid");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mPushTv = (TextView) findViewById(R.id.push_tv);
        mRollpageviewCommoditydetail = (RollPagerView) findViewById(R.id.rollpageview_commoditydetail);
        mPriceTxt = (TextView) findViewById(R.id.price_txt);
        mSoldNumsTxt = (TextView) findViewById(R.id.sold_nums_txt);
        mBpriceTxt = (TextView) findViewById(R.id.bprice_txt);
        mNamteTxt = (TextView) findViewById(R.id.namte_txt);
        mContentTxt = (TextView) findViewById(R.id.content_txt);
        pointsTxt = (TextView) findViewById(R.id.points_txt);
        detailRv = (RecyclerView) findViewById(R.id.metarial_detail_rv);/* 图文详情*/
        imageBack = (ImageView) findViewById(R.id.image_back);
        detailWv = (WebView) findViewById(R.id.detail_wv);
        shopCarTv = (TextView) findViewById(R.id.shop_car_tv);
        addCarTv = (TextView) findViewById(R.id.add_car_tv);
        specsRl = (RelativeLayout) findViewById(R.id.specs_rl);
        sizeTv = (TextView) findViewById(R.id.size_tv);
        // Strike-through is added to the paint's flags, so the original price is shown crossed out.
        mBpriceTxt.getPaint().setFlags(mBpriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线  

        mPushTv.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        shopCarTv.setOnClickListener(this);
        addCarTv.setOnClickListener(this);
        specsRl.setOnClickListener(this);
        initData();
        initWebView();
        // Order matters: initData creates picinfo and the banner adapter, and initWebView sets up
        // detailWv, before loadDataList starts the request whose reply writes into them.
        loadDataList();
    }
    private void initData() {
        /* 顶部轮播图 */
        picinfo = new ArrayList<>();
        goodsDetailAdapter = new GoodsDetailBannerAdapter(mRollpageviewCommoditydetail, picinfo, this);
        mRollpageviewCommoditydetail.setAdapter(goodsDetailAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRollpageviewCommoditydetail.getLayoutParams();
        // Height is set from HelpClass.getPhoneWidth, so the banner's height follows the width
        // that helper reports rather than a fixed layout size.
        layoutParams.height = HelpClass.getPhoneWidth(this);
        mRollpageviewCommoditydetail.setLayoutParams(layoutParams);
        mRollpageviewCommoditydetail.setAnimationDurtion(500);
        mRollpageviewCommoditydetail.setHintView(null);

        /*图文详情*/
        infos = new ArrayList<>();
        detailRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MallDetailAdapter(this, infos);
        detailRv.setAdapter(adapter);
    }

    private void initWebView() {
        WebSettings settings = detailWv.getSettings();
        settings.setSupportZoom(false);//是否可以缩放，默认true
        settings.setBlockNetworkImage(false);//是否显示网络图像 默认true
        settings.setBuiltInZoomControls(true);//设置是否支持缩放 默认false
        settings.setDisplayZoomControls(false);//设置是否显示缩放按钮，默认true
        settings.setDomStorageEnabled(true); // 设置适应Html5的一些方法
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setJavaScriptEnabled(true);   // 支持js脚本的构建  默认false
        settings.setLoadsImagesAutomatically(true);//设置默认加载图片
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        //加载https的情况下解决图片加载不出来的问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets the content load http resources whatever its own
            // scheme; the setter exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        detailWv.setVerticalScrollBarEnabled(false); //禁用垂直滚动条
        detailWv.setVerticalScrollbarOverlay(false); //覆盖滚动bar
        detailWv.setHorizontalScrollBarEnabled(false);
        detailWv.setHorizontalScrollbarOverlay(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.push_tv:
                // Ordering passes the current goodsid and an int type of 1 to
                // ConfirmationOrderActivity1.
                Intent intent = new Intent(this, ConfirmationOrderActivity1.class);
                intent.putExtra("goodsid", goodsid);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }

    private void loadDataList() {
        // The request address comes from the goodsinfo entry of UrlConfigManager, and the item
        // number goes in the body as goods_no.
        URLData urlData = UrlConfigManager.getURLData(this, "goodsinfo");
        RequestParams params = new RequestParams();
        params.addBodyParameter("goods_no", goodsid);
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception error, String msg) {
                ToastUtil.showShort(MallDetailActivity1.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String json) {
                // Gson yields null for an empty reply body, which lands in the network-error
                // branch below.
                MallDetailEntity1 entity = new Gson().fromJson(json, MallDetailEntity1.class);

                if (entity != null) {
                    // A result of 0 means success; any other code shows the server's msg text and
                    // leaves the page unfilled.
                    if (entity.getResult() == 0) {
                        setData(entity);
                    } else {
                        ToastUtil.showShort(MallDetailActivity1.this, entity.getMsg());
                    }
                } else {
                    ToastUtil.showShort(MallDetailActivity1.this, "网络异常，请稍后尝试");
                }
            }
        });
    }

    protected void setData(MallDetailEntity1 entity) {

        // A null or empty list leaves every view as it was; only the first element is used, even
        // if more are sent.
        if (entity.getList() != null && !entity.getList().isEmpty()) {
            MallDetailEntity1.ListBean b = entity.getList().get(0);
            // Values are joined as text, e.g. shop_price 99, market_price 129 and sale_number 12
            // show as ￥99, 原价：￥129 and 已售12份.
            mPriceTxt.setText("￥" + b.getShop_price());
            mBpriceTxt.setText("原价：￥" + b.getMarket_price());
            mNamteTxt.setText(b.getGoods_name());
            mContentTxt.setText(b.getGoods_remark());
            mSoldNumsTxt.setText("已售" + b.getSale_number() + "份");
            if (b.getImages() != null) {
                // Images are appended to the same list the banner adapter holds, so
                // notifyDataSetChanged shows them; a second call would add to the earlier images
                // rather than replace them.
                picinfo.addAll(b.getImages());
                goodsDetailAdapter.notifyDataSetChanged();
            }

            // Content is rendered as HTML with no base URL, so relative links inside it cannot
            // resolve to a server.
            detailWv.loadDataWithBaseURL(null, b.getContent(), "text/html", "utf-8", null);
        }

    }

    /**
     * Wraps body HTML in a page whose viewport blocks user scaling and whose style sizes every img
     * to the full width; e.g. "<p>x</p>" comes back as the head string, then "<p>x</p>", then
     * "</body></html>".
     */
    private String getHtmlData(String content) {
        String head = "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:100%; height:auto;}*{margin:0px;}</style>" +
                "</head><body>";
        String foot = "</body></html>";
        return head + content + foot;
    }
}
