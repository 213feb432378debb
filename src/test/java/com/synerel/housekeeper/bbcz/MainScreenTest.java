/*
 * Launches the main activity with a card stored in preferences and checks how its pager is put
 * together. It holds three fragment pages, and the first goods list has 20 rows. The me page
 * leaves its nickname blank until its tab is selected, and a local broadcast returns the pager to
 * the first page. The card number and password are written before launch so the app can get a
 * session by itself, and settle runs after each click or broadcast so queued work has finished
 * before views are read.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synerel.housekeeper.bbcz.fragment.GoodThingFragment1;
import com.synerel.housekeeper.bbcz.fragment.GoodThingFragment2;
import com.synerel.housekeeper.bbcz.fragment.MeFragment;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen and its three pages. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void hostsThreeLivePagesLoadsMeWhenShownAndGoesBackOnTheBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "cardno", "80010001");
        PreferencesUtils.putString(app, "cardpwd", "123456");
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.main_vp);

        // Only BaseFragment instances are kept, so other fragments the manager may hold don't
        // shift the indices checked below; the order is the fragment manager's own order.
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                pages.add(fragment);
            }
        }
        assertEquals(3, pages.size());
        assertTrue(pages.get(0) instanceof GoodThingFragment1);
        assertTrue(pages.get(1) instanceof GoodThingFragment2);
        // The cast also checks the third page's type: a different fragment there fails with
        // ClassCastException.
        MeFragment me = (MeFragment) pages.get(2);
        RecyclerView goods = pages.get(0).getView().findViewById(R.id.goods_rv);
        assertEquals(20, ((BaseQuickAdapter) goods.getAdapter()).getData().size());
        TextView nickname = me.getView().findViewById(R.id.text_nickname);
        // The me page's view already exists, but its member is not loaded yet: the nickname stays
        // empty until the page is shown.
        assertEquals("", nickname.getText().toString());

        main.findViewById(R.id.tab_me).performClick();
        settle();
        // Index 2 is the third page, so the tab click moved the pager to the me page, and only
        // then did that page load the member's nickname.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("张小明", nickname.getText().toString());

        // The action string must match the one the main activity listens for, and it goes through
        // LocalBroadcastManager, so a normal global broadcast would not reach that receiver.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("MAINACTIVITYBACKAPPTHENSETVIEW"));
        settle();
        assertEquals(0, pager.getCurrentItem());
    }
}
