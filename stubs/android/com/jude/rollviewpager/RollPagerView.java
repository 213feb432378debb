// Stand-in for com.jude.rollviewpager (RollViewPager), written from the app's calls.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

/**
 * A banner: a RelativeLayout holding a ViewPager (match_parent, RelativeLayout params) with a
 * looping adapter, an optional dot hint at the bottom centre, and an auto-roll to the next page
 * every {@link #ROLL_DELAY} ms while attached, not touched and holding more than one page.
 */
public class RollPagerView extends RelativeLayout {
    private static final int ROLL_DELAY = 4000;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoopPagerAdapter adapter;
    private ColorPointHintView hintView;
    private OnItemClickListener itemClickListener;
    private boolean attached;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            scheduleRoll();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && adapter != null && adapter.getRealCount() > 0) {
                    hintView.setCurrent(position % adapter.getRealCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Near either end of the loop, jump back to the same real page in the middle.
                if (state != ViewPager.SCROLL_STATE_IDLE || adapter == null) return;
                int n = adapter.getRealCount();
                int pos = viewPager.getCurrentItem();
                if (n > 1 && (pos < n || pos >= adapter.getCount() - n)) {
                    viewPager.setCurrentItem(adapter.getStartPosition() + pos % n, false);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);
        onDataChanged();
    }

    /** Shows the given dots at the bottom centre; null shows none. */
    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) removeView(this.hintView);
        this.hintView = hintView;
        if (hintView == null) return;
        if (hintView.getParent() != null) ((android.view.ViewGroup) hintView.getParent()).removeView(hintView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(hintView, lp);
        if (adapter != null) {
            int n = adapter.getRealCount();
            hintView.setCount(n);
            hintView.setCurrent(n > 0 ? viewPager.getCurrentItem() % n : 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Page changes (auto-roll and settling after a swipe) take {@code duration} ms. */
    public void setAnimationDurtion(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // The pager keeps its own scroll speed.
        }
    }

    /** Called by the adapter: tap on real page {@code position}. */
    public void onPageClicked(int position) {
        if (itemClickListener != null) itemClickListener.onItemClick(position);
    }

    /** Called by the adapter after its data changed: back to real page 0, dots recounted. */
    public void onDataChanged() {
        if (adapter == null) return;
        int n = adapter.getRealCount();
        viewPager.setCurrentItem(adapter.getStartPosition(), false);
        if (hintView != null) {
            hintView.setCount(n);
            hintView.setCurrent(0);
        }
        scheduleRoll();
    }

    private void scheduleRoll() {
        handler.removeCallbacks(roll);
        if (attached && adapter != null && adapter.getRealCount() > 1) {
            handler.postDelayed(roll, ROLL_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(roll);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleRoll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleRoll();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
