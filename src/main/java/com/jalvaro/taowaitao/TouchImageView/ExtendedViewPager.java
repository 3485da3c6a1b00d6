/*
 * ViewPager that asks a zoomed TouchImageView whether it can still pan before turning the page.
 */
package com.jalvaro.taowaitao.TouchImageView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片放大后先让TouchImageView自己横向拖动，拖到边缘才翻页的ViewPager。
 */
public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {
            // dx is the finger's movement, so it is negated to get the image's scroll direction: a
            // swipe left (dx < 0) asks whether the image can still pan toward its right edge.
            return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
