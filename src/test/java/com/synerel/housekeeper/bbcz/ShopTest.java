/*
 * Tests the goods pages inside the main activity, the goods detail and the shop home against the
 * store served at MyApplication.BASE_URL. Most tests log in through HelpInfo, launch a screen,
 * find a fragment's views with page, and read list data with rows or scroll. Scrolling to the end
 * lays out the load-more footer, which asks for the next page. pull runs a SwipeRefreshLayout's
 * own listener, and the test object subscribes to RefreshEvent only around one pull, storing the
 * posted types in refreshEvents.
 */
package com.synerel.housekeeper.bbcz;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.synerel.housekeeper.bbcz.activity.*;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.bean.RefreshEvent;
import com.synerel.housekeeper.bbcz.fragment.*;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The goods pages, the goods detail and the shop home, on the stand-in's store. */
public class ShopTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onRefreshEvent, and only while this test object is registered on the default
     * EventBus.
     */
    private final List<Integer> refreshEvents = new ArrayList<>();

    /** Logs member 80010001 in as the app renews a session. */
    static void login() {
        // Leaves the session id in the "ssid" preference, which the expected links in these tests
        // are built from.
        HelpInfo.tosumbitData(RuntimeEnvironment.getApplication(), 2, "80010001", "123456");
        settle();
    }

    /**
     * Consumes the next started activity and fails unless it targets the expected class; when no
     * activity was started, the null intent ends the test with NullPointerException.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Brings the list's end (where the load-more footer asks for the next page) or its top on screen. */
    private static List<?> scroll(RecyclerView rv, boolean toEnd) {
        // The last adapter position counts any header and footer as well as goods, so scrolling
        // there lays out the load-more footer.
        rv.scrollToPosition(toEnd ? rv.getAdapter().getItemCount() - 1 : 0);
        settle();
        return rows(rv);
    }

    private static List<?> rows(RecyclerView rv) {
        // getData holds only the goods, not the banner header or the footer, so the sizes checked
        // count goods alone.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** What a finished pull-down gesture does: the layout's own refresh listener runs. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads the private listener the page registered and runs it directly, as the gesture
        // would at its end.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        settle();
    }

    /**
     * Returns the root view of the first attached fragment of the given type, and fails the test
     * if there is none.
     */
    private static View page(android.support.v4.app.FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static int banners(RollPagerView banner) {
        // getRealCount gives the number of real banner pages, not the larger count the looping
        // adapter reports.
        return ((LoopPagerAdapter) banner.getViewPager().getAdapter()).getRealCount();
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Only the event's type number is kept, which the pull test compares as a list.
        refreshEvents.add(event.getType());
    }

    @Test
    public void goodsPage1FillsFromTheStoreAndOpensTheDetail() {
        PreferencesUtils.putString(app, "cardno", "80010001");
        PreferencesUtils.putString(app, "cardpwd", "123456");
        // The goods request fails on the missing session, the app gets one from the stored card,
        // and the list then loads.
        MainActivity main = launch(MainActivity.class);   // no session yet: the store's 97 renews it
        View page = page(main, GoodThingFragment1.class);
        RecyclerView rv = page.findViewById(R.id.goods_rv);

        assertEquals(20, rows(rv).size());
        assertEquals(3, banners((RollPagerView) page.findViewById(R.id.banner_vp)));
        assertTrue(visibleTexts(page).toString(), visibleTexts(page).containsAll(asList(
                "农夫山泉饮用天然水550ml", "¥2.00元", "+扣减20积分", "原价:¥2.50", "返2积分")));
        // Position 1 is the first goods row after the banner header, and its original price is
        // drawn struck through.
        TextView bprice = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bprice_txt);
        assertTrue((bprice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        rv.findViewHolderForAdapterPosition(2).itemView.performClick();   // row 2 after the banner header
        assertEquals("G1002", next(main, MallDetailActivity.class).getStringExtra("goodsid"));
    }

    @Test
    public void goodsPage2FillsItsGridAndBannerAndOpensTheDetail() {
        login();
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_goods2).performClick();
        settle();
        View page = page(main, GoodThingFragment2.class);
        RecyclerView rv = page.findViewById(R.id.other_goods_rv);

        assertEquals(20, rows(rv).size());
        assertEquals(3, banners((RollPagerView) page.findViewById(R.id.banner_vp)));
        assertTrue(visibleTexts(page).containsAll(asList("康师傅红烧牛肉面", "¥4.50元", "原价:¥5.00")));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("G1001", next(main, MallDetailActivity.class).getStringExtra("goodsid"));
    }

    @Test
    public void storeListsAppendPagesEndOnAShortPageAndRefreshStartsAgainAtPage1() throws Exception {
        login();
        MainActivity main = launch(MainActivity.class);
        View page1 = page(main, GoodThingFragment1.class), page2 = page(main, GoodThingFragment2.class);
        RecyclerView[] lists = {page1.findViewById(R.id.goods_rv), page2.findViewById(R.id.other_goods_rv)};
        SwipeRefreshLayout[] pulls = {page1.findViewById(R.id.refefresh_layout), page2.findViewById(R.id.refresh_layout)};
        String base = MyApplication.BASE_URL;

        for (int i = 0; i < 2; i++) {
            // For one scroll, page 2 is asked of a web page, whose answer cannot be parsed as
            // goods. That shows the network toast and a retry footer, and BASE_URL is put back at
            // once so the retry reaches the store.
            MyApplication.BASE_URL = base + "/api/page/help?p=";   // a web page answers page 2: the footer offers a retry
            scroll(lists[i], true);
            MyApplication.BASE_URL = base;
            assertEquals("网络异常，请稍后尝试", lastToast());
            assertTrue(visibleTexts(lists[i]).contains("加载失败，点击重试"));
            // The last laid-out child is the footer; clicking it asks for page 2 again.
            lists[i].getChildAt(lists[i].getChildCount() - 1).performClick();
            settle();
            List<?> shown = rows(lists[i]);                     // page 2: 5 goods appended, a short page
            assertEquals(25, shown.size());
            // Index 24 is the 25th good, the last one of the five on page 2.
            assertEquals("G1025", ((GoodThingEntity.DataBean) shown.get(24)).getGoodsid());
            scroll(lists[i], true);                            // paging has ended: no page 3
            assertTrue(visibleTexts(lists[i]).contains("没有更多数据了"));

            scroll(lists[i], false);                           // at the top no footer asks for page 2
            pull(pulls[i]);                                    // page 1 again, replacing the list
            assertEquals(20, rows(lists[i]).size());
            assertEquals("G1001", ((GoodThingEntity.DataBean) rows(lists[i]).get(0)).getGoodsid());
            // After the refresh the paging counter is back at page 2, so the list grows to 25
            // again.
            assertEquals(25, scroll(lists[i], true).size());   // and paging goes on from page 2
        }

        scroll(lists[0], false);
        scroll(lists[1], false);
        // RefreshDataEvent(6) makes both pages load page 1 again. Both lists were scrolled to the
        // top first so no footer adds page 2, and each ends at 20 goods.
        EventBus.getDefault().post(new RefreshDataEvent(6));
        settle();
        for (RecyclerView rv : lists) {
            assertEquals(20, rows(rv).size());
        }
    }

    @Test
    public void goodsDetailShowsTheGoodsAndBuysIt() {
        login();
        // The goods id travels as the "goodsid" extra of the launching intent.
        MallDetailActivity1 detail = launch(new Intent(app, MallDetailActivity1.class).putExtra("goodsid", "G1003"));

        assertTrue(visibleTexts(detail.getWindow().getDecorView()).containsAll(asList(
                "￥6.00", "原价：￥7.00", "红牛维生素功能饮料250ml", "长途驾驶，提神醒脑。", "已售754份")));
        TextView bprice = detail.findViewById(R.id.bprice_txt);
        assertTrue((bprice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(3, banners((RollPagerView) detail.findViewById(R.id.rollpageview_commoditydetail)));
        // The description is loaded into the WebView with loadDataWithBaseURL, whose last data
        // Robolectric's shadow keeps.
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.detail_wv)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("长途驾驶") && html.contains("/img/G1003_1.png"));

        detail.findViewById(R.id.push_tv).performClick();
        Intent order = next(detail, ConfirmationOrderActivity1.class);
        assertEquals("G1003", order.getStringExtra("goodsid"));
        // getIntExtra's default 0 means a missing type extra would fail this check, not pass it.
        assertEquals(1, order.getIntExtra("type", 0));

        launch(new Intent(app, MallDetailActivity1.class).putExtra("goodsid", "G9999"));
        // An unknown goods id shows the server's not-found message as a toast.
        assertEquals("商品不存在", lastToast());
    }

    @Test
    public void shopHomeShowsItsSectionsAndDispatchesTapsByAct() {
        login();
        TbkGoodsActivity shop = launch(TbkGoodsActivity.class);
        RollPagerView banner = shop.findViewById(R.id.banner_vp);
        RecyclerView menu = shop.findViewById(R.id.muen_rv), goods = shop.findViewById(R.id.shop_rv);
        TabLayout tabs = shop.findViewById(R.id.tablayout_optimlist);

        assertEquals(3, banners(banner));
        assertEquals(5, menu.getAdapter().getItemCount());
        // Five menu entries in five spans fit in one row of the grid.
        assertEquals(5, ((GridLayoutManager) menu.getLayoutManager()).getSpanCount());
        assertEquals(6, goods.getAdapter().getItemCount());
        assertTrue(visibleTexts(shop.getWindow().getDecorView()).containsAll(asList(
                "食品生鲜", "今日特价", "东北五常大米10斤", "￥59.00")));
        assertEquals(3, tabs.getTabCount());
        assertEquals("汽车用品", tabs.getTabAt(2).getText());

        List<String> opened = new ArrayList<>();   // the pages beside the shown one: all three banners
        for (int i = 0; i < banner.getViewPager().getChildCount(); i++) {
            banner.getViewPager().getChildAt(i).performClick();
            Intent intent = shadowOf(shop).getNextStartedActivity();
            // Extras are joined as-is, so an absent one prints "null": a banner opening
            // GoodsListActivity1 with none gives ".activity.GoodsListActivity1nullnull".
            opened.add(intent.getComponent().getShortClassName() + intent.getStringExtra("id")
                    + intent.getStringExtra("goodsid") + intent.getStringExtra("webUrl"));
        }
        String link = MyApplication.BASE_URL + "/api/page/activity?ssid=" + PreferencesUtils.getString(app, "ssid");
        // containsAll ignores order and duplicates, so the order of the looping pager's children
        // does not matter.
        assertTrue(opened.toString(), opened.containsAll(asList(".activity.GoodsListActivity1nullnull",
                ".activity.TbkGoodsDetailsActivitynullC3003null", ".activity.HtmlActivity_RightShow1nullnull" + link)));

        // Menu entry 4 opens the same activity web link as the third banner, carrying the ssid.
        menu.getChildAt(4).performClick();
        assertEquals(link, next(shop, HtmlActivity_RightShow1.class).getStringExtra("webUrl"));
        goods.getChildAt(0).performClick();
        assertEquals("C1002", next(shop, TbkGoodsDetailsActivity.class).getStringExtra("goodsid"));
        shop.findViewById(R.id.li_search).performClick();
        next(shop, SearchListActivity.class);

        menu.getChildAt(1).performClick();
        // Launching the intent from menu entry 1 shows that list's goods loaded from the store.
        GoodsListActivity list = launch(next(shop, GoodsListActivity.class));
        assertTrue(visibleTexts(list.getWindow().getDecorView()).contains("维达抽纸24包"));
    }

    @Test
    public void shopTabsPageThroughTheirCategoryAndReloadOnPullRefresh() throws Exception {
        login();
        TbkGoodsActivity shop = launch(TbkGoodsActivity.class);
        RecyclerView tab = page(shop, FragmentFuYong1.class).findViewById(R.id.fuyong_rv);
        assertEquals(10, rows(tab).size());
        // The first tab's category starts with 10 goods, and scrolling to the end appends a last
        // page of 2.
        assertEquals(12, scroll(tab, true).size());   // page 2 of category 1: 2 goods, the last
        scroll(tab, true);
        assertTrue(visibleTexts(tab).contains("没有更多数据了"));

        // Registered only around the pull so events from other steps are not counted. finally
        // unregisters even if the pull throws, so the default bus does not keep this test object.
        EventBus.getDefault().register(this);
        try {
            pull((SwipeRefreshLayout) shop.findViewById(R.id.refresh_layout));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // One pull on the shop home posts exactly one RefreshEvent, of type 6.
        assertEquals(java.util.Collections.singletonList(6), refreshEvents);
        // The fragment is looked up again after the reload, and the first tab holds 10 goods again
        // instead of 12.
        RecyclerView reloaded = page(shop, FragmentFuYong1.class).findViewById(R.id.fuyong_rv);   // the first tab
        assertEquals(10, rows(reloaded).size());
        assertTrue(visibleTexts(reloaded).contains("赣南脐橙5斤装"));
    }
}
