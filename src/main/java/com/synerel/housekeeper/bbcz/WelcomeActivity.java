/*
 * Decides the first screen. When the FIRST_LOGIN preference is true, it opens MainActivity if
 * Logged is true and PhoneNumberLoginActivity otherwise, then finishes without a layout. Otherwise
 * it shows the guide pages in a ViewPager.
 */
package com.synerel.housekeeper.bbcz;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.synerel.housekeeper.bbcz.adapter.GuildAdapter;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页：第一次打开显示引导页，之后已登录进首页，未登录进登录页
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * The array length sets how many guide pages there are; the last index, 2 here, is the only
     * page that shows the entry button.
     */
    private static final int[] GUIDE_IMAGES = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesUtils.getBoolean(this, "FIRST_LOGIN", false)) {
            if (PreferencesUtils.getBoolean(this, "Logged", false)) {
                MainActivity.actionStart(this);
            } else {
                PhoneNumberLoginActivity.actionStart(this);
            }
            // Returning before setContentView means none of BaseActivity's hooks run on this path,
            // including initViews below.
            finish();
            return;
        }
        setContentView(R.layout.activity_welcome);
        ll_head.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ViewPager guideVp = (ViewPager) findViewById(R.id.guide_vp);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            // Inflated with the pager as parent but not attached, so each page gets the pager's
            // layout parameters without being added to it.
            View page = LayoutInflater.from(this).inflate(R.layout.item_guide, guideVp, false);
            // Only the last page carries the button into the app.
            page.findViewById(R.id.li_welcome).setVisibility(i == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
            views.add(page);
        }
        guideVp.setAdapter(new GuildAdapter(this, GUIDE_IMAGES, views));
    }
}
