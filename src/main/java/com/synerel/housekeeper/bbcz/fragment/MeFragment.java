/*
 * Shows the user's profile screen: header, nickname, balances, membership tier and two menus sent
 * by the server. It routes taps to other screens, web pages, the phone dialer or logout. The main
 * path is loadData, which sends the "getuserinfo" request; a result of 0 passes the parsed
 * UserInfoEntity to setData, which fills the views, keeps a few values in fields and preferences,
 * and refills the lists behind both menu adapters. Loads start on the first visible hint, on
 * pull-to-refresh, when the view is recreated after a load, and on two EventBus event types.
 * Logout goes through a confirm dialog, the "logout" request and returnApp, while the code-image,
 * save, WeChat share and location helpers keep their results in fields.
 */
package com.synerel.housekeeper.bbcz.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.synerel.housekeeper.bbcz.BaseFragment;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.PhoneNumberLoginActivity;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.activity.AboutActivity;
import com.synerel.housekeeper.bbcz.activity.ChargeActivity;
import com.synerel.housekeeper.bbcz.activity.FeedbackActivity;
import com.synerel.housekeeper.bbcz.activity.HtmlActivity_RightShow1;
import com.synerel.housekeeper.bbcz.activity.MemberCenterActivity;
import com.synerel.housekeeper.bbcz.activity.OilFavoreteActivity;
import com.synerel.housekeeper.bbcz.activity.OrderListActivity;
import com.synerel.housekeeper.bbcz.activity.SettingActivity;
import com.synerel.housekeeper.bbcz.activity.WithdrawalActivity;
import com.synerel.housekeeper.bbcz.adapter.UserMuenAdapter;
import com.synerel.housekeeper.bbcz.adapter.UserMuenListAdapter;
import com.synerel.housekeeper.bbcz.bean.MessageEvent;
import com.synerel.housekeeper.bbcz.bean.PushEvent;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.bean.UserInfoEntity;
import com.synerel.housekeeper.bbcz.shop.CouponListActivity;
import com.synerel.housekeeper.bbcz.utils.AppInstallUtils;
import com.synerel.housekeeper.bbcz.utils.CameraFileUtil;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.WeixinShareManager;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.widgets.RewritePopwindow;
import com.synerel.housekeeper.bbcz.widgets.RoundImageView;
import com.synerel.housekeeper.bbcz.widgets.dialog.AlertDialog;
import com.synerel.housekeeper.bbcz.widgets.dialog.DialogPicture;
import com.synerel.housekeeper.bbcz.widgets.dialog.OneButtonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header widgets and relies on mHasLoadedOnce and mIsVisible,
 * which are inherited from BaseFragment, to decide when to load.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keeps the inflated root so that later onCreateView calls hand back the same view instead of
     * inflating a new one.
     */
    private View mView;

    /**
     * Address of the code image taken from the "getcode" response; setDialog shows it and
     * setPicData saves it. It stays null until that request succeeds.
     */
    private String qcode;

    /**
     * Holds the most recent parsed response, replaced on every response whatever its result. The
     * header tap and pushEvent read it.
     */
    private UserInfoEntity userInfoEntity;

    private RoundImageView img_header;

    private TextView text_nickname;

    private TextView text_phone;

    private TextView aboutBtn;

    private TextView rechargeBtn;

    private TextView crashTv;

    private ImageView userHeadIv;

    private TextView shopJoinTxt;

    private TextView loginOutBtn;

    private TextView agentBtn;

    private LinearLayout phoneLl;

    private TextView textGold;

    private TextView moneyTv;

    private TextView textTime;

    private TextView orderBtn;//全部订单
    private TextView orderBtn1;//加油卡订单
    private TextView orderBtn2;

    private TextView pointsBtn;

    private RewritePopwindow mPopwindow;

    private TextView feedBackBtn;

    private TextView aboutShopTxt;

    private View agentline;

    private RecyclerView userMuenRv;

    private TextView textMoneySave;

    /**
     * Copied from the user info by setData and passed on to WithdrawalActivity; null if the
     * withdraw view is tapped before the first load succeeds.
     */
    private String gold;

    private String withdrawExplain;

    private UserMuenAdapter userMuenAdapter;

    /**
     * The same list instance is handed to userMuenAdapter. setData clears and refills it instead
     * of assigning a new list, so the adapter keeps drawing from it.
     */
    private List<UserInfoEntity.UserinfoBean.RowMenuBean> muenInfos;

    private RecyclerView muenListRv;

    private UserMuenListAdapter listAdapter;

    /**
     * Backs listAdapter in the same way as muenInfos: setData fills it in place before notifying
     * the adapter.
     */
    private List<UserInfoEntity.UserinfoBean.ColumnMenuBean> listInfos;

    private ImageView memberIcon;
    private TextView tipsTxt1;
    private TextView tipsTxt2;
    private RelativeLayout vipRl;
    private SwipeRefreshLayout refreshLayout;

    private boolean  isRefresh = false;

    private NestedScrollView scrollView_top;

    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    final int REQUEST_WRITE = 1001;

    private boolean IScroll = false;

    private ImageView joinIv;

    /**
     * Starts empty so AboutActivity gets "" rather than null when it is opened before any load has
     * succeeded.
     */
    private String companytel = "";

    public MeFragment() {
        // Required empty public constructor
    }

    private String appsecret;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard keeps registration to one per fragment instance when the view is recreated,
        // because EventBus throws if the same subscriber registers twice. Unregistering happens
        // only in onDestroy, so events still arrive between view recreations.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A view can have only one parent. The cached root is detached from its old container
        // before being returned, otherwise adding it to the new container would throw.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        mView = inflater.inflate(R.layout.layout_fragment_me1, container, false);
        return mView;

    }

    /**
     * Loads only while no response has been handled yet (mHasLoadedOnce false). A failed request
     * leaves the flag unset, so the next time the page becomes visible it tries again; after any
     * response, later loads come only from refresh, events or view recreation.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint() && !mHasLoadedOnce) {
            mIsVisible = true;
            loadData();
        } else {
            mIsVisible = false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        img_header = view.findViewById(R.id.img_header);
        text_nickname = view.findViewById(R.id.text_nickname);
        textGold = view.findViewById(R.id.text_gold);
        text_phone = view.findViewById(R.id.text_phone);
        textTime = view.findViewById(R.id.text_time);
        aboutBtn = view.findViewById(R.id.about_btn);
        rechargeBtn = view.findViewById(R.id.recharge_btn);
        orderBtn = view.findViewById(R.id.order_btn);
        orderBtn1 = view.findViewById(R.id.order_btn1);
        orderBtn2 = view.findViewById(R.id.order_btn2);
        loginOutBtn = view.findViewById(R.id.login_out_btn);
        agentBtn = view.findViewById(R.id.agent_btn);
        phoneLl = view.findViewById(R.id.phone_ll);
        moneyTv = view.findViewById(R.id.money_tv);
        pointsBtn = view.findViewById(R.id.points_btn);
        feedBackBtn = view.findViewById(R.id.feedback_btn);
        aboutShopTxt = view.findViewById(R.id.about_shop_txt);
        shopJoinTxt = view.findViewById(R.id.shop_join_txt);
        joinIv = view.findViewById(R.id.join_iv);
        userHeadIv = view.findViewById(R.id.user_head_iv);
        vipRl = view.findViewById(R.id.vip_rl);
        userMuenRv = view.findViewById(R.id.user_muen_rv);
        muenListRv = view.findViewById(R.id.muen_list_rv);
        textMoneySave = view.findViewById(R.id.text_money_save);
        crashTv = view.findViewById(R.id.crash_money_tv);
        tipsTxt1 = view.findViewById(R.id.tips_txt1);
        tipsTxt2 = view.findViewById(R.id.tips_txt2);
        memberIcon = view.findViewById(R.id.member_icon);
        refreshLayout = view.findViewById(R.id.refreshlayout);
        // Tints the pull-to-refresh spinner; setRefreshing(false) below makes sure a freshly
        // created view starts without the spinner showing.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_3));
        scrollView_top = view.findViewById(R.id.scrollView_top);
        pointsBtn.setOnClickListener(this);
        scrollView_top.setHorizontalFadingEdgeEnabled(false);
        scrollView_top.setVerticalFadingEdgeEnabled(false);
        refreshLayout.setRefreshing(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner at once, before the request starts. Both loadData callbacks
                // turn it off again.
                isRefresh = true;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
        aboutBtn.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
        text_nickname.setOnClickListener(this);
        loginOutBtn.setOnClickListener(this);
        orderBtn.setOnClickListener(this);
        orderBtn1.setOnClickListener(this);
        orderBtn2.setOnClickListener(this);
        phoneLl.setOnClickListener(this);
        feedBackBtn.setOnClickListener(this);
        textTime.setOnClickListener(this);
        textGold.setOnClickListener(this);
        moneyTv.setOnClickListener(this);
        agentBtn.setOnClickListener(this);
        aboutShopTxt.setOnClickListener(this);
        shopJoinTxt.setOnClickListener(this);
        joinIv.setOnClickListener(this);
        crashTv.setOnClickListener(this);
        tipsTxt1.setOnClickListener(this);
        img_header.setOnClickListener(this);
        vipRl.setOnClickListener(this);
        // New empty lists and adapters are made on every onViewCreated, which is why a recreated
        // view has to load again.
        muenInfos = new ArrayList<>();
        userMuenAdapter = new UserMuenAdapter(getActivity(), muenInfos);
        // The top menu is a grid of five columns, so its sixth item starts a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        userMuenRv.setLayoutManager(gridLayoutManager);
        userMuenRv.setAdapter(userMuenAdapter);
        userMuenAdapter.setOnItemClickListener(new UserMuenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picks the action from the item's cate string. The four known values open native
                // screens; any other value opens the item's URL in the web screen.
                UserInfoEntity.UserinfoBean.RowMenuBean bean = muenInfos.get(position);
                if ("rechare_score".equals(bean.getCate())) {
                    Intent intent=new Intent(MeFragment.this.getActivity(), ChargeActivity.class);
                    startActivity(intent);
                } else if ("buy_order".equals(bean.getCate())) {
                    OrderListActivity.actionStart(getContext(), 0);
                } else if ("myfocus".equals(bean.getCate())) {//常用油站
                    Intent it=new Intent(getActivity(), OilFavoreteActivity.class);
                    startActivity(it);
                } else if ("vip_center".equals(bean.getCate())) {//会员中心
                    Intent intent = new Intent(getActivity(), MemberCenterActivity.class);
                    startActivity(intent);
                } else {
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    Intent intent3 = new Intent(MeFragment.this.getActivity(),
                            HtmlActivity_RightShow1.class);
                    String url = bean.getUrl();
                    if (url.contains("?")) {
                        url += "&ssid=" + ssid;
                    } else {
                        url += "?ssid=" + ssid;
                    }
                    intent3.putExtra("webUrl", url);
                    intent3.putExtra("title", "");
                    startActivity(intent3);
                }

            }
        });
        listInfos = new ArrayList<>();
        listAdapter = new UserMuenListAdapter(getActivity(), listInfos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        muenListRv.setLayoutManager(linearLayoutManager);
        muenListRv.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new UserMuenListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same routing as the grid, but for the vertical menu: about, idea, tel/jointel,
                // myfocus and coupon open native screens or the dialer, and anything else opens
                // the URL with the ssid added.
                UserInfoEntity.UserinfoBean.ColumnMenuBean columnMenuBean = listInfos.get(position);
                if ("about".equals(columnMenuBean.getCate())) {
                    Intent intent = new Intent(getActivity(), AboutActivity.class);
                    intent.putExtra("companytel", companytel);
                    startActivity(intent);

                } else if ("idea".equals(columnMenuBean.getCate())) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);

                } else if ("tel".equals(columnMenuBean.getCate())
                        || "jointel".equals(columnMenuBean.getCate())) {
                    // For "tel" and "jointel" items the url field holds the number. ACTION_DIAL
                    // only opens the dialer with the number filled in, so no call permission is
                    // needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + columnMenuBean.getUrl()));
                    startActivity(intent);

                } else if ("myfocus".equals(columnMenuBean.getCate())) {
                    Intent intent = new Intent(getActivity(), OilFavoreteActivity.class);
                    startActivity(intent);
                } else if ("coupon".equals(columnMenuBean.getCate())) {//优惠劵
                    Intent intent = new Intent(getActivity(), CouponListActivity.class);
                    startActivity(intent);
                } else {
                    // Same ssid rule as the grid fallback above: "&" when the URL already has "?",
                    // otherwise "?".
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    Intent intent3 = new Intent(MeFragment.this.getActivity(),
                            HtmlActivity_RightShow1.class);
                    String url = columnMenuBean.getUrl();
                    if (url.contains("?")) {
                        url += "&ssid=" + ssid;
                    } else {
                        url += "?ssid=" + ssid;
                    }
                    intent3.putExtra("webUrl", url);
                    intent3.putExtra("title", "");
                    startActivity(intent3);
                }
            }
        });
        if (mHasLoadedOnce) {   // a view made again has new, empty menus: fill them again
            loadData();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. Views registered here but not listed, such as the nickname or the
        // balances, fall through and do nothing.
        switch (view.getId()) {
            case R.id.img_header: {
                // userInfoEntity is null until the first response is parsed, and holds no user info
                // after a failed one, so taps on the header then do nothing.
                if (userInfoEntity != null && userInfoEntity.getUserinfo() != null) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("head", userInfoEntity.getUserinfo().getHead());
                    intent.putExtra("nickname", userInfoEntity.getUserinfo().getNickname());
                    startActivity(intent);
                }
                break;
            }
            case R.id.about_btn:
                // Passes the company phone from the last successful load, which is "" until then.
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                intent.putExtra("companytel", companytel);
                startActivity(intent);
                break;
            case R.id.login_out_btn://退出登录
                exitDialog();
                break;
            case R.id.order_btn: {//全部订单
                // Builds the web order page from MyApplication.BASE_URL and the stored ssid,
                // always starting the query with "?".
                String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                Intent intent3 = new Intent(getActivity(),
                        HtmlActivity_RightShow1.class);
                intent3.putExtra("webUrl", MyApplication.BASE_URL+"/third/order/bid/mslm?ssid="+ssid);
                intent3.putExtra("title", "");
                startActivity(intent3);
                break;

            }
            case R.id.order_btn1: {//加油卡订单
                String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                Intent intent3 = new Intent(getActivity(),
                        HtmlActivity_RightShow1.class);
                intent3.putExtra("webUrl", MyApplication.BASE_URL+"/third/oilorder/bid/mslm?ssid="+ssid);
                intent3.putExtra("title", "");
                startActivity(intent3);
                break;

            }
            case R.id.crash_money_tv:
                // gold and withdrawExplain come from the latest setData and are null before the
                // first successful load.
                Intent intent1 = new Intent(getActivity(), WithdrawalActivity.class);
                intent1.putExtra("gold", gold);
                intent1.putExtra("withdrawExplain", withdrawExplain);
                startActivity(intent1);
                break;
            case R.id.vip_rl:
                // Opens the same ChargeActivity that the "rechare_score" grid item opens.
                Intent chargeIntent=new Intent(getActivity(),ChargeActivity.class);
                startActivity(chargeIntent);
                break;
            case R.id.tips_txt1:
                Intent memberIntent=new Intent(getActivity(),MemberCenterActivity.class);
                startActivity(memberIntent);
                break;
        }
    }

    private void loadData() {
        // The endpoint comes from UrlConfigManager under the key "getuserinfo", and the request is
        // sent with no parameters of its own.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "getuserinfo");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String s) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, which leads to the toast in the else
                // branch. A body it cannot parse throws instead of reaching this check.
                userInfoEntity = gson.fromJson(response, UserInfoEntity.class);
                if (userInfoEntity != null) {
                    if (userInfoEntity.getResult() == 0) {
                        setData(userInfoEntity);
                    } else if (userInfoEntity.getResult() == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 8, cardno, cardpwd);
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
                // Runs for every response, whatever its result, so the spinner always stops and
                // the visible-hint load does not repeat.
                refreshLayout.setRefreshing(false);
                mHasLoadedOnce= true;
            }
        });
    }

    private void setData(UserInfoEntity userInfoEntity) {
        // With no userinfo object nothing changes: the views, the fields and both menus keep their
        // earlier contents.
        if (userInfoEntity.getUserinfo() != null) {
            UserInfoEntity.UserinfoBean userinfoBean = userInfoEntity.getUserinfo();
            // Stores appopenid and phone in preferences so that other screens can read them
            // without this response.
            PreferencesUtils.putString(getActivity(), "appopenid", userinfoBean.getAppopenid());
            PreferencesUtils.putString(getActivity(), "phone", userinfoBean.getPhone());
            companytel = userinfoBean.getCompanytel();
            withdrawExplain = userinfoBean.getWithdraw_explain();
            gold = userinfoBean.getGold();
            // An empty head URL shows the default icon directly. Otherwise Glide shows the same
            // icon while loading and if loading fails.
            if (TextUtils.isEmpty(userinfoBean.getHead())) {
                img_header.setImageResource(R.mipmap.icon_head1);
            } else {
                // Skips the header load when the activity is finishing, because Glide.with refuses
                // an activity that is being destroyed.
                if (!getActivity().isFinishing()) {
                    Glide.with(getActivity()).load(userinfoBean.getHead()).placeholder(R.mipmap.icon_head1)
                            .error(R.mipmap.icon_head1).into(img_header);
                }
            }
            // A phone value that contains "u" gets the logged-out layout: balances and membership
            // time are hidden, and the nickname shows the login prompt and can be tapped. A phone
            // of plain digits gets the full profile.
            if (userinfoBean.getPhone().contains("u")) {
                textGold.setVisibility(View.INVISIBLE);
                moneyTv.setVisibility(View.INVISIBLE);
                textTime.setVisibility(View.INVISIBLE);
                text_nickname.setText("点击登录");
                text_nickname.setClickable(true);
            } else {
                text_nickname.setClickable(false);
                // An empty nickname falls back to the phone, so the name line is never blank for a
                // user with a phone value.
                if(TextUtils.isEmpty(userinfoBean.getNickname())){
                    text_nickname.setText(userinfoBean.getPhone());
                }else {
                    text_nickname.setText(userinfoBean.getNickname());
                }
                text_phone.setText(userinfoBean.getPhone());
                textGold.setVisibility(View.VISIBLE);
                moneyTv.setVisibility(View.VISIBLE);
                textTime.setVisibility(View.VISIBLE);
            }
            // Glide.with(this) ties the icon load to the fragment's lifecycle, unlike the header
            // load, which is tied to the activity.
            Glide.with(this).load(userInfoEntity.getUserinfo().getLevel_icon())
                    .into(memberIcon);
            tipsTxt2.setText(userInfoEntity.getUserinfo().getLevel_des());
            tipsTxt1.setText(userInfoEntity.getUserinfo().getLevel_name());

            textGold.setText(userinfoBean.getGold());
            moneyTv.setText(userinfoBean.getPoint());
            // The membership end time and the saved amount are shown with fixed labels in front. A
            // savegold of 12.5, for example, is shown as "累计节省:12.5元 ".
            textTime.setText("会员时长:"+userinfoBean.getVipendtime());
            textMoneySave.setText("累计节省:" + userinfoBean.getSavegold() + "元 ");
            // Loads the ad image as a bitmap with disk caching off and no fade, so every load
            // fetches the image again.
            Glide.with(getActivity()).load(userinfoBean.getAd().getImg()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate().into(joinIv);
            // A menu is replaced only when the server sends one. A null menu leaves the previous
            // items showing, while an empty one clears them.
            if (userinfoBean.getRow_menu() != null) {
                muenInfos.clear();
                muenInfos.addAll(userinfoBean.getRow_menu());
                userMuenAdapter.notifyDataSetChanged();
            }
            if (userinfoBean.getColumn_menu() != null) {
                listInfos.clear();
                listInfos.addAll(userinfoBean.getColumn_menu());
                listAdapter.notifyDataSetChanged();

            }
        }

    }

    //二维码
    private void GetCodePicture() {
        // Asks the "getcode" endpoint for the code image with app=1. Result 0 stores qcode for
        // setDialog and setPicData; 97 passes the stored card details to HelpInfo.tosumbitData
        // with 2; any other result toasts the server's msg.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "getcode");
        RequestParams params = new RequestParams();
        params.addBodyParameter("app", "1");
        HttpUtilNew.send(getActivity(), urlData, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(Exception e, String s) {
                        ToastUtil.showShort(getContext(), "网络异常，请稍后尝试");

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("result") == 0) {
                                // getString throws JSONException when the key is missing. The
                                // catch below only prints it, so qcode then keeps its old value
                                // and no message is shown.
                                qcode = jsonObject.getString("qcode");
                            } else if (jsonObject.optInt("result") == 97) {
                                String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                                String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                                HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                            } else {
                                ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageEvent event) {
        // Reloads silently, without showing the spinner, when the MessageEvent type is 5.
        if (5 == event.getType()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(RefreshDataEvent event) {
        // Delivered on the main thread, so the spinner can be shown directly before reloading when
        // the RefreshDataEvent type is 8.
        if (8 == event.getType()) {
            isRefresh = true;
            refreshLayout.setRefreshing(true);
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushEvent(PushEvent event) {
        // The event's code is passed to HelpInfo.getAccessToken. Events that arrive before any
        // user info has been loaded are dropped.
        if (userInfoEntity != null && userInfoEntity.getUserinfo() != null) {   // the appsecret comes with the user info
            HelpInfo.getAccessToken(getActivity(), event.getCode(),
                    userInfoEntity.getUserinfo().getAppsecret());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onCreateView; because that registration is guarded, one
        // unregister here is enough.
        EventBus.getDefault().unregister(this);
    }


    private void setDialog() {
        // Shows the dialog first and then sets the qcode image on it, so qcode should be filled by
        // GetCodePicture before this runs.
        final DialogPicture dialogPicture = new DialogPicture(getActivity(), R.style.DialogStyleCenter);
        dialogPicture.show();
        dialogPicture.setImageRe(qcode);
        dialogPicture.getImage_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPicture.dismiss();
            }
        });
        dialogPicture.getButton_keeppic().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after this call, while the permission prompt or the
                // background save carries on without it.
                checkPermission();
                // 将bitmap保存到本地
                dialogPicture.dismiss();
            }
        });
        dialogPicture.getButton_sendfriend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppInstallUtils.isWeChatAppInstalled(getActivity())){
                    // 微信已安装
                    //分享
                    mPopwindow = new RewritePopwindow(getActivity(), itemsOnClick,1);
                    dialogPicture.dismiss();

                }else {
                    Toast.makeText(MeFragment.this.getContext(), "请先安装微信客户端", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    //判断权限
    private void checkPermission() {
        // Runtime permission checks exist only from API 23 (M). Below that the permission is
        // granted at install, so saving starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才用动态权限
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The result comes back in onRequestPermissionsResult under REQUEST_WRITE, and
                // only that path saves after a new grant.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
            } else {
                setPicData();
            }
        } else {
            setPicData();
        }
    }

    /**
     * 保存图片到本地
     */
    private void setPicData() {
        // Builds the bitmap from qcode and writes it to the gallery on a new thread, keeping that
        // work off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap =CameraFileUtil.returnBitMap(qcode);
                CameraFileUtil.saveImageToGallery(getActivity(),bitmap);
            }
        }).start();
    }

    /**
     * 微信分享
     */
    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // 隐藏弹出窗口
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(getActivity(), 1f); //0.0-1.0

            WeixinShareManager weixinShareManager = WeixinShareManager.getInstance(getActivity());
            String wxurl = "http://vip.share.example/?f=code&id=&uid=" + PreferencesUtils.getString(getActivity(), "uid");
            // Both items share the same page; only the last argument to shareByWeixin differs, 0
            // for the link item and 1 for the moments item.
            switch (v.getId()) {
                case R.id.li_wechat_link:
                    WeixinShareManager.ShareContentWebpage webpage = weixinShareManager.new ShareContentWebpage(
                            "biubiu车主", "特别的特权给特别的你", wxurl, R.mipmap.ic_launcher);
                    weixinShareManager.shareByWeixin(webpage, 0);
                    break;
                case R.id.li_wechatmoments:
                    WeixinShareManager.ShareContentWebpage webpage1 = weixinShareManager.new ShareContentWebpage(
                            "biubiu车主", "特别的特权给特别的你", wxurl, R.mipmap.ic_launcher);
                    weixinShareManager.shareByWeixin(webpage1, 1);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Saves only when this request code comes back with the first result granted. A denial, an
        // empty result or any other request code shows the refusal toast.
        if (requestCode == REQUEST_WRITE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setPicData();
        } else {
            Toast.makeText(getContext(), "已拒绝SD卡读写操作，无法保存照片到本地", Toast.LENGTH_LONG).show();
        }
    }

    // 退出登录
    protected void exitDialog() {
        // Only the positive button does anything: it calls logOutByUrl. Cancel has an empty
        // listener.
        AlertDialog dialog = new AlertDialog(getActivity()).builder();
        dialog.setTitleVisable(true);
        dialog.setTitle("确定要退出登录?");
        dialog.setMsg("");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutByUrl();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * One-button notice showing str under a fixed title; its button adds no action of its own.
     */
    private void PromptDialog(String str) {
        OneButtonAlertDialog dialog = new OneButtonAlertDialog(getActivity())
                .builder();
        dialog.setContent("温馨提示", str, "我知道了");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }


    private void logOutByUrl() {
        // Sends the "logout" request. Result 0 first runs returnApp, which closes activities and
        // resets the login flag, then shows the message and starts the phone login screen. Result
        // 97 hands over the stored card details with 2, and anything else toasts msg.
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "logout");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String s) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        returnApp();
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                        Intent it = new Intent(getActivity(), PhoneNumberLoginActivity.class);
                        startActivity(it);
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    } else {
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or a missing "msg", lands here and shows the
                    // same network toast as a failed request.
                    e.printStackTrace();
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
            }
        });
    }

    private void returnApp() {
        // Marks the user as logged out before closing every activity, then sends a local broadcast
        // whose action is matched by a receiver elsewhere.
        PreferencesUtils.putBoolean(getActivity(), "Logged", false);
        MyApplication.getInstance().exitAllActivity(); //退出所有的Activity
        //通知首页强制切换到首页的fragment
        Intent intent1 = new Intent();
        intent1.setAction("MAINACTIVITYBACKAPPTHENSETVIEW");
        // Limiting the intent to this app's package keeps the broadcast inside the app;
        // LocalBroadcastManager delivers only within the process anyway.
        intent1.setPackage(getActivity().getPackageName());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent1);
    }



    private void startLocation() {

        // Uses the application context so the client does not hold on to the activity. The
        // listener is registered and the address option set before start(), because fixes can
        // arrive as soon as it starts.
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        myListener = new LocationListener();
        //注册监听函数
        mLocationClient.registerLocationListener( myListener );
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress( true );//设置需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    //声明LocationClient类
    public LocationClient mLocationClient = null;

    //定位获取
    private LocationListener myListener;
    /**
     * Holds the last fix as "latitude,longitude", for example "30.5,114.3". It stays empty until a
     * fix arrives.
     */
    private String region = "";

    /**
     * Handles Baidu location callbacks for startLocation, keeping the fix in region and then
     * stopping the client.
     */
    class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            double latitude = location.getLatitude();//纬度
            double longitude = location.getLongitude();//经度
            region = latitude + "," + longitude;
            // Stops the client after the first fix, so each startLocation call gives a single
            // location update.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }


}
