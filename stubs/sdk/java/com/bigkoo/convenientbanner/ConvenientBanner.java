/*
 * Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (ConvenientBanner 1.x), which no
 * registry serves. Written from the app's callers: a ViewPager of pages made by CBPageAdapter,
 * turning to the next page (and from the last back to the first) every given number of ms.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Touching the banner does not pause turning here, unlike ConvenientBanner, which stops on touch
 * down and resumes on release.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final ViewPager viewPager;
    private CBPageAdapter<T> pageAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean turning;
    private long turningTime;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = pageAdapter == null ? 0 : pageAdapter.getCount();
            if (count > 1) {
                // After the last page this goes back to page 0, unlike ConvenientBanner, whose
                // looping pager moves on forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
        viewPager.setAdapter(pageAdapter);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        turning = true;
        removeCallbacks(turnTask);
        postDelayed(turnTask, turningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnTask);
            postDelayed(turnTask, turningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A banner row scrolled out of the list stops turning until it comes back.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
