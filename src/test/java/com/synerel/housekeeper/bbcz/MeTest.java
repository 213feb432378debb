/*
 * Drives the me page and the member centre against the server at MyApplication.BASE_URL. The tests
 * check the shown texts, which screen each row or button opens, how refreshes and event-bus events
 * reload the member, and what logout clears. login gets a session through HelpInfo the way the app
 * does, and api then posts straight to the server with the stored ssid, so server state changes
 * under the open screens. pull, dialogButton and next turn gestures and started intents into
 * values the tests can compare, and login, pull and dialogButton each end with settle so queued
 * work has run before anything is read.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.activity.MemberCenterActivity;
import com.synerel.housekeeper.bbcz.activity.SettingActivity;
import com.synerel.housekeeper.bbcz.bean.MessageEvent;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The me page, logout and the member centre. */
public class MeTest extends AppTestBase {
    /**
     * The Robolectric application whose preferences hold the ssid, the card fields and the Logged
     * flag that the tests read and overwrite.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Logs in with a seeded card the way the app renews a session. */
    static void login(String cardno, String pwd) {
        // After this the session id is in the "ssid" preference; the expected URLs and api read it
        // back from there.
        HelpInfo.tosumbitData(RuntimeEnvironment.getApplication(), 0, cardno, pwd);
        settle();
    }

    /** Posts a form to the stand-in server with the stored session, as another device would. */
    static String api(String key, String form) throws IOException {
        // The key becomes the path under /api/: for example, api("logout", "") posts to BASE_URL +
        // "/api/logout".
        HttpURLConnection c = (HttpURLConnection) new URL(MyApplication.BASE_URL + "/api/" + key).openConnection();
        // With setDoOutput(true), HttpURLConnection sends the request as a POST carrying the form
        // below as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The stored ssid is appended after the caller's fields: "nickname=小明" becomes
            // "nickname=小明&ssid=" followed by the stored id, and an empty form gives a body that
            // starts with "&ssid=".
            out.write((form + "&ssid=" + PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "ssid")).getBytes(StandardCharsets.UTF_8));
        }
        // The whole answer is read as UTF-8 text; an HTTP error status makes getInputStream throw
        // IOException instead.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * A pull-to-refresh: what SwipeRefreshLayout calls once the drag ends (Robolectric draws no frame,
     * so its spinner animation, which calls it, never ends).
     */
    static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is the layout's private field holding the OnRefreshListener the page
        // registered, so calling it runs the page's own reload code; if no listener was set, the
        // call throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** Clicks the latest dialog's button with this id. */
    static void dialogButton(int id) {
        // getLatestDialog returns the most recently shown dialog, so this must be called right
        // after the click that opens the wanted dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        settle();
    }

    /**
     * Turns the next started activity into a comparable string. It gives null when nothing was
     * started, "action data" for an intent with no component (such as a dial), and otherwise the
     * simple class name plus any webUrl extra. getNextStartedActivity consumes the intent, so each
     * call sees the following one.
     */
    static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The regex drops everything up to the last dot, so
        // "com.synerel.housekeeper.bbcz.activity.AboutActivity" becomes "AboutActivity".
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() + " " + intent.getData()
                : intent.getComponent().getClassName().replaceAll(".*\\.", "") + (intent.hasExtra("webUrl") ? " " + intent.getStringExtra("webUrl") : "");
    }

    /**
     * The me page loads its member only after its tab is selected, so the click and settle must
     * come before any me-page view is read.
     */
    private MainActivity mePage() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tab_me).performClick();
        settle();
        return main;
    }

    /**
     * Clicks the laid-out rows in child order and records what each opened. Rows not currently
     * laid out are not children and are not clicked.
     */
    private static List<String> clickRows(Activity main, int recyclerId) {
        RecyclerView rv = main.findViewById(recyclerId);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rv.getChildAt(i).performClick();
            // next runs after every click so one row's intent is never read as the next row's; a
            // row that opens nothing adds null.
            opened.add(next(main));
        }
        return opened;
    }

    @Test
    public void mePageShowsTheMemberAndOpensEachMenuAndButton() throws Exception {
        login("80010001", "123456");
        String ssid = PreferencesUtils.getString(app, "ssid");
        String base = MyApplication.BASE_URL;
        MainActivity main = mePage();
        // Only presence is checked, not order: each expected text must be among the texts under
        // the refresh layout.
        List<String> texts = visibleTexts(main.findViewById(R.id.refreshlayout));
        for (String s : new String[]{"张小明", "13800000001", "会员时长:2027-12-31", "银卡会员", "加油每升优惠0.10元",
                "128.50", "3200", "累计节省:56.80元 ", "积分充值", "会员中心", "积分商城", "关于我们", "帮助中心"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // The fifth row opens the mall web page with the session id appended, which is why the
        // expected URL is built from the ssid read right after login.
        assertEquals(List.of("ChargeActivity", "OrderListActivity", "OilFavoreteActivity", "MemberCenterActivity",
                "HtmlActivity_RightShow1 " + base + "/api/page/mall?ssid=" + ssid), clickRows(main, R.id.user_muen_rv));
        // The third row of the second menu starts a DIAL intent with no component, so next renders
        // it as the action followed by the tel: data.
        assertEquals(List.of("AboutActivity", "FeedbackActivity", "android.intent.action.DIAL tel:400-800-1234",
                "CouponListActivity", "HtmlActivity_RightShow1 " + base + "/api/page/help?ssid=" + ssid),
                clickRows(main, R.id.muen_list_rv));

        // Each click's intent is first peeked without being consumed so its extras can be
        // appended, and then next consumes it.
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.img_header, R.id.about_btn, R.id.order_btn, R.id.order_btn1,
                R.id.crash_money_tv, R.id.vip_rl, R.id.tips_txt1}) {
            main.findViewById(id).performClick();
            Intent intent = shadowOf(main).peekNextStartedActivity();
            // Only the nickname, companytel and gold extras are appended; for example, the header
            // click gives "SettingActivity" followed by the member's nickname.
            opened.add(next(main) + (intent.hasExtra("nickname") ? " " + intent.getStringExtra("nickname") : "")
                    + (intent.hasExtra("companytel") ? " " + intent.getStringExtra("companytel") : "")
                    + (intent.hasExtra("gold") ? " " + intent.getStringExtra("gold") : ""));
        }
        assertEquals(List.of("SettingActivity 张小明", "AboutActivity 400-800-1234",
                "HtmlActivity_RightShow1 " + base + "/third/order/bid/mslm?ssid=" + ssid,
                "HtmlActivity_RightShow1 " + base + "/third/oilorder/bid/mslm?ssid=" + ssid,
                "WithdrawalActivity 128.50", "ChargeActivity", "MemberCenterActivity"), opened);

        // The server ends the stored session, and the wrong cardpwd set next means the app cannot
        // get a new one with the stored card.
        api("logout", "");   // the session ends and cannot be renewed: the answer holds no member
        PreferencesUtils.putString(app, "cardpwd", "x");
        // This pull gets no member back; with no member loaded, the header click that opened
        // settings before now starts no activity.
        pull(main.findViewById(R.id.refreshlayout));
        main.findViewById(R.id.img_header).performClick();
        assertNull(next(main));
    }

    @Test
    public void visitorSeesTheLoginPromptPageLoadsOnceAndPullAndEventsReload() throws Exception {
        // This login gives a visitor session: the me page then shows the login prompt and hides
        // the gold view.
        login("u13900000000", "8888");
        MainActivity main = mePage();
        TextView name = main.findViewById(R.id.text_nickname);
        assertEquals("点击登录", name.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_gold).getVisibility());

        // Logging in as another member does not change the open page by itself. Switching tabs
        // away and back still shows the prompt, so the page does not reload on being shown again.
        login("80010004", "444444");
        main.findViewById(R.id.tab_goods1).performClick();
        main.findViewById(R.id.tab_me).performClick();
        settle();
        assertEquals("点击登录", name.getText().toString());
        // A pull reloads the page, which now shows the new member's phone number as the name and
        // makes the gold view visible.
        pull(main.findViewById(R.id.refreshlayout));
        assertEquals("13800000004", name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_gold).getVisibility());

        // The nickname change on the server only reaches the screen once an event arrives; a
        // MessageEvent(5) and a RefreshDataEvent(8) each make the page fetch the member again.
        api("changename", "nickname=小明");
        EventBus.getDefault().post(new MessageEvent(5));
        settle();
        assertEquals("小明", name.getText().toString());
        api("changename", "nickname=明明");
        EventBus.getDefault().post(new RefreshDataEvent(8));
        settle();
        assertEquals("明明", name.getText().toString());
        // After the event-driven reloads, the refresh spinner is left off.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.refreshlayout)).isRefreshing());
    }

    @Test
    public void logoutEndsTheSessionClosesEverythingAndShowsLogin() throws IOException {
        login("80010001", "123456");
        MainActivity main = mePage();
        // SettingActivity is opened on top so the test can check that logout finishes it as well
        // as the main activity.
        SettingActivity setting = launch(SettingActivity.class);
        main.findViewById(R.id.login_out_btn).performClick();
        // The negative button cancels the logout: no activity is started.
        dialogButton(R.id.btn_neg);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.login_out_btn).performClick();
        dialogButton(R.id.btn_pos);
        assertEquals("退出成功", lastToast());
        // The flag is read with a default of true, so false shows the value was written as false,
        // not just missing.
        assertFalse(PreferencesUtils.getBoolean(app, "Logged", true));
        assertTrue(main.isFinishing() && setting.isFinishing());
        // The pager is back on its first page as the activity finishes.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
        assertEquals("PhoneNumberLoginActivity", next(main));
        // The server answers 97 for the old ssid, so logout also ended the session on the server
        // side.
        assertTrue(api("getuserinfo", "").contains("\"result\":97"));
    }

    @Test
    public void memberCentreShowsTheFiguresAndOpensPagesWithTheSession() throws Exception {
        login("80010001", "123456");
        String ssid = PreferencesUtils.getString(app, "ssid");
        String base = MyApplication.BASE_URL;
        // Launched straight after login, without going through the me page.
        MemberCenterActivity member = launch(MemberCenterActivity.class);
        List<String> texts = visibleTexts(member.findViewById(R.id.refreshlayout));
        for (String s : new String[]{"13800000001", "银卡会员", "1.20", "35.60", "288.00", "2"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // The all_invest_txt view itself holds "2", which pins where the "2" checked in the loop
        // above comes from.
        assertEquals("2", ((TextView) member.findViewById(R.id.all_invest_txt)).getText().toString());
        List<String> opened = new ArrayList<>();
        for (int id : new int[]{R.id.my_invest_more_tv, R.id.order_more_tv, R.id.order_btn, R.id.recharg_btn,
                R.id.points_btn}) {
            member.findViewById(id).performClick();
            opened.add(next(member));
        }
        // Only the invite link carries the member's uid (10001) as well as the ssid; the other
        // pages carry only the ssid.
        assertEquals(List.of("HtmlActivity_RightShow1 " + base + "/api/page/invite?uid=10001&ssid=" + ssid,
                "HtmlActivity_RightShow1 " + base + "/api/page/recommend?ssid=" + ssid,
                "HtmlActivity_RightShow1 " + base + "/third/order/bid/biubiu?ssid=" + ssid,
                "HtmlActivity_RightShow1 " + base + "/api/ylorder/bid/biubiu?ssid=" + ssid, "ChargeActivity"), opened);

        // The click opens a dialog showing a register link with the member's phone as the inviter;
        // copy_btn puts that link on the clipboard and shows a toast.
        member.findViewById(R.id.invest_txt).performClick();
        String link = base + "/api/page/register?invitephone=13800000001";
        assertEquals(link, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_txt)).getText().toString());
        dialogButton(R.id.copy_btn);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", lastToast());

        // After a login as another member, a pull replaces the figures with that member's phone,
        // level and amount.
        login("80010002", "654321");
        pull(member.findViewById(R.id.refreshlayout));
        texts = visibleTexts(member.findViewById(R.id.refreshlayout));
        assertTrue(texts.containsAll(List.of("13800000002", "金卡会员", "66.00")));

        api("logout", "");   // the session ends: the answer is 97, without links
        pull(member.findViewById(R.id.refreshlayout));
        member.findViewById(R.id.my_invest_more_tv).performClick();
        // The refresh answered 97, yet the invite button still opens the page for uid 10002, so a
        // failed refresh keeps the last member's links.
        assertTrue(next(member).contains("/api/page/invite?uid=10002"));
    }
}
