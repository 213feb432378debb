/*
 * Feeds a ViewPager one page per category. fragments and cates are parallel lists: position i
 * pairs the i-th fragment with the i-th category name as its tab title. The page count comes from
 * fragments alone.
 */
package com.synerel.housekeeper.bbcz.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.synerel.housekeeper.bbcz.bean.OptimizationEntity;

import java.util.List;

/**
 * 爱购 商品分类页：一个分类一页，标题为分类名
 */
public class OptimizationAdapter1 extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    /**
     * Must hold at least as many entries as fragments, or getPageTitle throws for the extra
     * positions.
     */
    private List<OptimizationEntity.GoodscateBean> cates;

    public OptimizationAdapter1(FragmentManager fm, List<Fragment> fragments, List<OptimizationEntity.GoodscateBean> cates) {
        super(fm);
        this.fragments = fragments;
        this.cates = cates;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cates.get(position).getName();
    }

    /**
     * 列表重新填充后旧页一律作废，新页才会显示
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
