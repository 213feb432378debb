/*
 * Checks how a screen with no session gets one from the card number and password stored in
 * preferences, and what happens to a pushed code on the me page. With a correct stored card,
 * launching the main activity stores a 32-character ssid, sets Logged and fills the goods list
 * without starting another screen. A wrong stored password shows the server's message and stores
 * no ssid. A PushEvent posted while the me page is shown makes the app store an access token
 * derived from the pushed code.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.view.ViewPager;

import com.synerel.housekeeper.bbcz.bean.PushEvent;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A gone session is renewed with the stored card; the WeChat code push. */
public class SessionTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only writes the card fields; the session itself is fetched when a screen is launched.
     */
    private void storeCard(String cardno, String cardpwd) {
        PreferencesUtils.putString(app, "cardno", cardno);
        PreferencesUtils.putString(app, "cardpwd", cardpwd);
    }

    @Test
    public void aScreenWhoseSessionIsGoneRenewsItAndShowsItsData() {
        storeCard("80010001", "123456");
        MainActivity main = launch(MainActivity.class);

        // The default "" makes a missing ssid fail with length 0 instead of a null error.
        assertEquals(32, PreferencesUtils.getString(app, "ssid", "").length());
        assertTrue(PreferencesUtils.getBoolean(app, "Logged", false));
        assertTrue(visibleTexts(main.findViewById(R.id.goods_rv)).contains("农夫山泉饮用天然水550ml"));
        // No login screen is started and the main activity stays open, so the session is renewed
        // in place.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongStoredPasswordShowsTheServersMessage() {
        storeCard("80010001", "000000");
        MainActivity main = launch(MainActivity.class);

        assertEquals("卡号或密码错误", lastToast());
        // A failed renewal leaves no ssid behind, and the goods list stays without the store's
        // goods.
        assertEquals("", PreferencesUtils.getString(app, "ssid", ""));
        assertFalse(visibleTexts(main.findViewById(R.id.goods_rv)).contains("农夫山泉饮用天然水550ml"));
    }

    @Test
    public void aWeChatCodeReachingTheMePageIsExchangedForAnAccessToken() throws Exception {
        storeCard("80010001", "123456");
        MainActivity main = launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(2);
        settle();
        assertTrue(visibleTexts(main.findViewById(R.id.main_vp)).contains("张小明"));

        EventBus.getDefault().post(new PushEvent("wx-code-1"));
        settle();
        // The expected token is the SHA-256 of the code, a colon and a fixed string, as 64
        // lowercase hex digits; %064x keeps the leading zeros that BigInteger alone would drop.
        byte[] sha = MessageDigest.getInstance("SHA-256")
                .digest("wx-code-1:9f3c1b7e2a6d4c8e0b5a7f1d3e6c9b2a".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%064x", new BigInteger(1, sha)), PreferencesUtils.getString(app, "access_token", ""));
    }
}
