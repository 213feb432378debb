// Stand-in for com.jude.rollviewpager (RollViewPager), written from the app's calls.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.RollPagerView;

/**
 * A pager adapter that loops: with n > 1 real pages it offers n * LOOPS pages and the pager starts
 * in the middle, page p showing real page p % n. With 0 or 1 real pages there is no loop.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
    private static final int LOOPS = 200;
    private final RollPagerView rollPagerView;

    public LoopPagerAdapter(RollPagerView viewPager) {
        this.rollPagerView = viewPager;
    }

    /** The view of real page {@code position}. */
    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int n = getRealCount();
        return n <= 1 ? n : n * LOOPS;
    }

    /** The page the pager is put on after a data change: real page 0 in the middle of the loop. */
    public int getStartPosition() {
        int n = getRealCount();
        return n <= 1 ? 0 : n * (LOOPS / 2);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int real = position % getRealCount();
        View view = getView(container, real);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rollPagerView.onPageClicked(real);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is rebuilt after a data change, as any of them may now show other data. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        rollPagerView.onDataChanged();
    }
}
