/*
 * Lists one category's goods in a two-column grid, fetching pages from the catelist endpoint with
 * the category id taken from the fragment's arguments. loadData sends the request, and on a good
 * result setData replaces or extends the adapter's list and tells BaseQuickAdapter whether more
 * pages remain. The load-more listener then asks for pageNum. Two EventBus subscriptions,
 * registered when the view is created and removed in onDestroy, restart from page one. A result of
 * 97 starts a re-login with saved credentials instead of showing data.
 */
package com.synerel.housekeeper.bbcz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.synerel.housekeeper.bbcz.BaseFragment;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.activity.MallDetailActivity1;
import com.synerel.housekeeper.bbcz.adapter.GoogThingRvAdapter2;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity1;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.bean.RefreshEvent;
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

/**
 * 爱购 一个商品分类的商品（catelist），两列，每页10条，上拉加载更多
 */
public class FragmentFuYong1 extends BaseFragment {

    private RecyclerView goodsRv;
    private GoogThingRvAdapter2 adapter;
    /**
     * The empty list the adapter starts with. Click handling reads adapter.getData() instead,
     * because setNewData hands the adapter each response's own list.
     */
    private List<GoodThingEntity1.ListBean> infos;
    private String cateId;
    /** 下一次加载更多要请求的页 */
    private int pageNum = 1;
    /**
     * A page shorter than this ends load-more. The request never sends a size, so this must match
     * the page size the server returns.
     */
    private int pageSize = 10;

    /**
     * Use this factory rather than the constructor so the category id travels in the arguments,
     * which survive fragment recreation.
     */
    public static FragmentFuYong1 newInstance(String cateId) {
        FragmentFuYong1 fragment = new FragmentFuYong1();
        Bundle args = new Bundle();
        args.putString("cateId", cateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because onCreateView can run more than once for one instance, and EventBus
        // throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_fu_yong1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments give an empty id, which is still sent as the id parameter.
        cateId = getArguments() == null ? "" : getArguments().getString("cateId");
        goodsRv = (RecyclerView) view.findViewById(R.id.fuyong_rv);
        goodsRv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        infos = new ArrayList<>();
        // The adapter starts on the empty list; the first page arrives through setData.
        adapter = new GoogThingRvAdapter2(getActivity(), infos);
        goodsRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MallDetailActivity1.class);
                // Indexes the adapter's current data, so the position matches what is on screen.
                intent.putExtra("goodsid", adapter.getData().get(position).getGoods_no());
                startActivity(intent);
            }
        });
        // Passing the RecyclerView lets BaseQuickAdapter fire this when the end of the list is
        // reached; the page requested is whatever setData stored last.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(pageNum);
            }
        }, goodsRv);
        loadData(1);
    }

    /** 爱购下拉刷新后重新从第一页加载 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshEvent event) {
        // Type 6 marks this screen. The adapter check skips events that arrive after registration
        // in onCreateView but before onViewCreated has built the adapter.
        if (6 == event.getType() && adapter != null) {
            loadData(1);
        }
    }

    /** 重新登录（97）成功后重新从第一页加载 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvent(RefreshDataEvent event) {
        if (6 == event.getType() && adapter != null) {
            loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreateView; after this, no refresh events reach the instance.
        EventBus.getDefault().unregister(this);
    }

    /**
     * page 1 replaces the list, later pages are appended. The next page follows the page answered,
     * so two page-1 loads in flight leave the same state.
     */
    private void loadData(final int page) {
        // Looks up the endpoint by the key catelist; the returned URLData's path is what gets
        // requested.
        URLData request = UrlConfigManager.getURLData(getActivity(), "catelist");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", cateId);
        // Pages count from 1, and each call asks for exactly one page.
        params.addBodyParameter("page", page + "");
        HttpUtilNew.send(getActivity(), request, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception error, String msg) {
                // The reply can arrive after the fragment has left its activity, when getActivity
                // would be null, so it is dropped.
                if (!isAdded()) return;
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                // Shows the retry footer; pageNum is unchanged, so a retry asks for the same page.
                adapter.loadMoreFail();
            }

            @Override
            public void onResponse(String result) {
                if (!isAdded()) return;
                // Gson returns null for an empty body, which is handled below like a network
                // error.
                GoodThingEntity1 entity = new Gson().fromJson(result, GoodThingEntity1.class);
                if (entity != null) {
                    if (entity.getResult() == 0) {
                        setData(entity, page);
                    } else if (entity.getResult() == 97) {
                        // Closes the loading footer, then re-logs in with the card number and
                        // password saved in preferences; the 6 matches the type this screen's
                        // subscribers accept.
                        adapter.loadMoreComplete();
                        String cardNo = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardPwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 6, cardNo, cardPwd);
                    } else {
                        // Any other result code counts as a failed page: no message, only the
                        // retry footer.
                        adapter.loadMoreFail();
                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                    adapter.loadMoreFail();
                }
            }
        });
    }

    private void setData(GoodThingEntity1 entity, int page) {
        // Derived from the page answered, so a page-1 reply always sets the next request to page
        // 2.
        pageNum = page + 1;
        // A missing list is treated as an empty page.
        List<GoodThingEntity1.ListBean> list = entity.getList() == null
                ? new ArrayList<GoodThingEntity1.ListBean>() : entity.getList();
        // Page 1 replaces the data even when it is empty, which clears old rows after a refresh.
        if (page == 1) {
            adapter.setNewData(list);
        } else if (list.size() > 0) {
            adapter.addData(list);
        }
        // Example: page 1 with 7 items calls loadMoreEnd(true) and hides the end footer, while
        // page 3 with 4 items calls loadMoreEnd(false) and shows it. A page of exactly 10 leaves
        // loading open, so the next request may return an empty page.
        if (list.size() < pageSize) {
            //第一页如果不够一页就不显示没有更多数据布局
            adapter.loadMoreEnd(page == 1);
        } else {
            adapter.loadMoreComplete();
        }
    }
}
