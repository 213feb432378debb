/*
 * Hosts the three main pages in a ViewPager with a tab TextView for each, with the head bar
 * hidden. Tapping a tab moves the pager, and paging moves the tab highlight, so the tabs, the
 * fragments and the layout ids share one index order. A local broadcast with action
 * MAINACTIVITYBACKAPPTHENSETVIEW jumps back to the first page. The activity registers itself with
 * MyApplication so that exitAllActivity can close it.
 */
package com.synerel.housekeeper.bbcz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.fragment.GoodThingFragment1;
import com.synerel.housekeeper.bbcz.fragment.GoodThingFragment2;
import com.synerel.housekeeper.bbcz.fragment.MeFragment;

/**
 * 首页：好物、生活、我的三个页面
 */
public class MainActivity extends BaseActivity {
    private ViewPager mainVp;
    private TextView[] tabs;
    /**
     * Created once with the activity and handed out by index from getItem. Position 0 is the page
     * the broadcast returns to.
     */
    private final Fragment[] fragments = {new GoodThingFragment1(), new GoodThingFragment2(), new MeFragment()};

    /** 回到第一页的广播 */
    private final BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainVp.setCurrentItem(0);
        }
    };

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        // Hidden after setContentView, because ll_head is only looked up there.
        ll_head.setVisibility(View.GONE);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(backReceiver,
                new IntentFilter("MAINACTIVITYBACKAPPTHENSETVIEW"));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mainVp = (ViewPager) findViewById(R.id.main_vp);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_goods1),
                (TextView) findViewById(R.id.tab_goods2), (TextView) findViewById(R.id.tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Every page stays alive, since each registers with EventBus once per view.
        mainVp.setOffscreenPageLimit(fragments.length - 1);
        mainVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mainVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // onPageSelected does not fire for the initial page, so the first tab is highlighted here
        // by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the tapped view by identity against the tab array; a view that is not in the
        // array changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                mainVp.setCurrentItem(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backReceiver);
        MyApplication.getInstance().removeActivity(this);
    }
}
