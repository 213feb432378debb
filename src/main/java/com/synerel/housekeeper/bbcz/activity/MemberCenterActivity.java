/*
 * Shows the member's avatar, level, phone, income figures and invite and recommend counts, all
 * fetched from the URL configured under "share". Taps open web pages, a dialog with the share
 * link, or the charge screen. loadData sends the request, and its callback stores the parsed
 * MemberCenterEntity in memberCenterEntity and, through setData, in shareLink. The link and share
 * clicks read those two fields, so they do nothing until a response with result 0 has arrived.
 * Pull-to-refresh, wired in initData, calls loadData again, and every callback stops the spinner.
 * Web pages get the stored "ssid" preference appended as a query parameter.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.MemberCenterEntity;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.widgets.RoundImageView;

public class MemberCenterActivity extends BaseActivity{

    private TextView mPointsBtn;
    private TextView mRechargBtn;
    private TextView mOrderBtn;
    private TextView mMyInvestMoreTv;
    private TextView mOrderMoreTv;
    private RoundImageView mImgHeader;
    private TextView mMemberTxt;
    private TextView mUserNameTxt;
    private ImageView mMemberIcon;
    private TextView mInvestTxt;
    private SwipeRefreshLayout refreshLayout;
    private boolean isRefresh = false;
    /**
     * Holds the last response whose result was 0 and is null until then; the invite and recommend
     * clicks test for null before reading their URLs.
     */
    private MemberCenterEntity memberCenterEntity;
    /**
     * Copied from the entity in setData. It starts empty, so the share click, which checks
     * TextUtils.isEmpty, does nothing before a successful load.
     */
    private String shareLink = "";
    private TextView mTodayTxt;
    private TextView mMonthTxt;
    private TextView mAllTxt;
    private TextView mTodayAddTxt;
    private TextView mAllInvestTxt;
    private TextView mTodayPushTxt;
    private TextView mAllOrderTxt;
    private LinearLayout mAllRwdLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        setTitleShow("会员");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mImgHeader = (RoundImageView) findViewById(R.id.img_header);
        mUserNameTxt = (TextView) findViewById(R.id.user_name_txt);
        mMemberIcon = (ImageView) findViewById(R.id.member_icon);
        mMemberTxt = (TextView) findViewById(R.id.member_txt);
        mInvestTxt = (TextView) findViewById(R.id.invest_txt);
        mTodayTxt = (TextView) findViewById(R.id.today_txt);
        mMonthTxt = (TextView) findViewById(R.id.month_txt);
        mAllRwdLl = (LinearLayout)findViewById(R.id.all_rwd_ll);
        mAllTxt = (TextView) findViewById(R.id.all_txt);
        mMyInvestMoreTv = (TextView) findViewById(R.id.my_invest_more_tv);
        mTodayAddTxt = (TextView) findViewById(R.id.today_add_txt);
        mAllInvestTxt = (TextView) findViewById(R.id.all_invest_txt);
        mOrderMoreTv = (TextView) findViewById(R.id.order_more_tv);
        mTodayPushTxt = (TextView) findViewById(R.id.today_push_txt);
        mAllOrderTxt = (TextView) findViewById(R.id.all_order_txt);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        mOrderBtn = (TextView) findViewById(R.id.order_btn);
        mRechargBtn = (TextView) findViewById(R.id.recharg_btn);
        mPointsBtn = (TextView) findViewById(R.id.points_btn);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_3));

        mMyInvestMoreTv.setOnClickListener(this);
        mOrderMoreTv.setOnClickListener(this);
        mInvestTxt.setOnClickListener(this);

        mOrderBtn.setOnClickListener(this);
        mRechargBtn.setOnClickListener(this);
        mPointsBtn.setOnClickListener(this);

        initData();
    }

    /**
     * Stops any spinner and installs the pull-to-refresh listener. It does not call loadData
     * itself, so data appears only once loadData runs.
     */
    private void initData() {
        refreshLayout.setRefreshing(false);// 结束下拉刷新动作

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // The spinner turned on here is turned off by the network callback, which calls
                // setRefreshing(false) on both failure and response.
                refreshLayout.setRefreshing(true);
                // 页面刷新需要刷新的数据
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_invest_more_tv:
                if (memberCenterEntity != null){
                    // The session id saved in preferences is appended to the page URL so the web
                    // page receives it as a query parameter.
                    String ssid = PreferencesUtils.getString(MemberCenterActivity.this, "ssid");
                    Intent intent = new Intent(MemberCenterActivity.this,
                            HtmlActivity_RightShow1.class);
                    String webpagePath = memberCenterEntity.getInvite_link();
                    // Picks the separator by whether the link already has a query: "/invite?a=1"
                    // becomes "/invite?a=1&ssid=abc", while "/invite" becomes "/invite?ssid=abc".
                    if (webpagePath.contains("?")){
                        webpagePath = webpagePath + "&ssid=" + ssid;
                    }else {
                        webpagePath = webpagePath + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", webpagePath);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.order_more_tv:
                if (memberCenterEntity != null){
                    String ssid = PreferencesUtils.getString(MemberCenterActivity.this, "ssid");
                    Intent intent = new Intent(MemberCenterActivity.this,
                            HtmlActivity_RightShow1.class);
                    // Same steps as the invite case, but using the recommend link from the entity.
                    String webpagePath = memberCenterEntity.getRecommend_link();
                    if (webpagePath.contains("?")){
                        webpagePath = webpagePath + "&ssid=" + ssid;
                    }else {
                        webpagePath = webpagePath + "?ssid=" + ssid;
                    }
                    intent.putExtra("webUrl", webpagePath);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
                break;
            case R.id.invest_txt:
                // Both checks are needed: shareLink stays empty until a successful load, and
                // without it the dialog would have nothing to show.
                if (memberCenterEntity != null && !TextUtils.isEmpty(shareLink)){
                    shareDialog(shareLink);
                }
                break;
            case R.id.order_btn:
                String ssid = PreferencesUtils.getString(MemberCenterActivity.this, "ssid");
                Intent intent = new Intent(MemberCenterActivity.this,
                        HtmlActivity_RightShow1.class);
                // A fixed path with no query of its own, so "?" is always the right separator
                // here.
                String webpagePath = MyApplication.BASE_URL + "/third/order/bid/biubiu";
                webpagePath = webpagePath + "?ssid=" + ssid;
                intent.putExtra("webUrl", webpagePath);
                intent.putExtra("title", "");
                startActivity(intent);
                break;
            case R.id.recharg_btn:
                String ssid1 = PreferencesUtils.getString(MemberCenterActivity.this, "ssid");
                Intent intent1 = new Intent(MemberCenterActivity.this,
                        HtmlActivity_RightShow1.class);
                // Built the same way as the order page, using a different fixed path.
                String webpagePath1 = MyApplication.BASE_URL + "/api/ylorder/bid/biubiu";
                webpagePath1 = webpagePath1 + "?ssid=" + ssid1;
                intent1.putExtra("webUrl", webpagePath1);
                intent1.putExtra("title", "");
                startActivity(intent1);
                break;
            case R.id.points_btn:
                Intent mIntent = new Intent(this, ChargeActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    protected void loadData() {
        RequestParams par = new RequestParams();
        URLData urlData = UrlConfigManager.getURLData(this, "share");
        HttpUtilNew.send(this, urlData, par, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception exception, String error_msg) {
                // A failure only shows a toast and stops the spinner; the earlier views and
                // memberCenterEntity are left as they were.
                ToastUtil.showShort(MemberCenterActivity.this, "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
            }
            @Override
            public void onResponse(String json) {
                Gson gson = new Gson();
                // Only a result of 0 is kept, so the link clicks use the links the views show.
                MemberCenterEntity entity = gson.fromJson(json, MemberCenterEntity.class);
                // A non-zero result is dropped silently and the old data is kept. Only a null
                // parse shows the network toast.
                if (entity != null) {
                    if (entity.getResult() == 0) {
                        memberCenterEntity = entity;
                        setData(memberCenterEntity);
                    }
                } else {
                    ToastUtil.showShort(MemberCenterActivity.this, "网络异常，请稍后尝试");
                }
                // Runs on every response path, so the spinner never stays on after a reply.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Copies each display field from the entity into its view and stores the share link. The phone
     * number fills the user-name slot.
     */
    private void setData(MemberCenterEntity entity) {
        // While loading and on error the avatar falls back to icon_head1. The level icon below has
        // no fallback, so it stays blank if its load fails.
        Glide.with(this)
                .load(entity.getHead())
                .placeholder(R.mipmap.icon_head1)
                .error(R.mipmap.icon_head1)
                .into(mImgHeader);
        Glide.with(this)
                .load(entity.getLevel_icon())
                .into(mMemberIcon);
        mMemberTxt.setText(entity.getLevel_name());
        mTodayTxt.setText(entity.getIncome_day());
        mMonthTxt.setText(entity.getIncome_month());
        mAllTxt.setText(entity.getIncome_all());
        mTodayAddTxt.setText(entity.getInvite_day());
        mAllInvestTxt.setText(entity.getInvite_all());
        mTodayPushTxt.setText(entity.getRecommend_day());
        mAllOrderTxt.setText(entity.getRecommend_all());
        mUserNameTxt.setText(entity.getPhone());
        shareLink = entity.getSharelink();
    }

    /**
     * Builds a cancelable dialog with the link, a copy button and a close icon, sized to 85% of
     * the screen width.
     */
    protected void shareDialog(String shareLink){
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.copy_dialog_layout, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.lLayout_bg);
        TextView  txt = (TextView)v.findViewById(R.id.content_txt);
        Button btn = (Button)v.findViewById(R.id.copy_btn);
        ImageView cancle_iv = (ImageView) v.findViewById(R.id.cancle_iv);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        // 获取屏幕的宽度(像素)
        double phoneWidth = HelpClass.getPhoneWidth(this);
        // 控制dialog宽度为屏幕宽度的85%
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (phoneWidth * 0.85),
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The label shows the parameter, but the copy button below reads the field this.shareLink.
        // When called from onClick both hold the same value.
        txt.setText(shareLink);
        // 取消按钮的点击事件
        cancle_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the link on the system clipboard as plain text, confirms with a toast and
                // closes the dialog.
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //创建ClipData对象
                ClipData clipData = ClipData.newPlainText("shareLabel", MemberCenterActivity.this.shareLink);
                //添加ClipData对象到剪切板中
                cmb.setPrimaryClip(clipData);
                ToastUtil.showShort(MemberCenterActivity.this, "已复制");

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

}
