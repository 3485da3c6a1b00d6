/*
 * Scrolls a ScrollView a small step whenever a drag move lands in its top or bottom sixth, and
 * returns whether it scrolled.
 */
package com.jalvaro.taowaitao.DropGridView;

import android.widget.ScrollView;

/**
 * 拖动时手指靠近ScrollView的上下边缘，就把ScrollView往那个方向滚一点。
 */
public class SimpleScrollingStrategy implements ScrollingStrategy {

    private ScrollView mScrollView;

    public SimpleScrollingStrategy(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    /**
     * x、y是手指在网格里的坐标
     */
    @Override
    public boolean performScrolling(int x, int y, CoolDragAndDropGridView adapterView) {
        int height = mScrollView.getHeight();
        if (height <= 0) {
            return false;
        }
        int[] gridLocation = new int[2];
        int[] scrollLocation = new int[2];
        adapterView.getLocationOnScreen(gridLocation);
        mScrollView.getLocationOnScreen(scrollLocation);
        // Maps the grid-relative y into ScrollView coordinates through both screen positions: grid
        // top 300, ScrollView top 100 and y 50 give 250.
        int yInScrollView = gridLocation[1] + y - scrollLocation[1];

        // 上下各六分之一的高度算边缘
        int edge = Math.max(height / 6, 1);
        // The step is a quarter of the edge band, so a height of 1200 gives an edge of 200 and
        // 50px per move event; both are at least 1.
        int step = Math.max(edge / 4, 1);
        // Scrolls up only when not already at the top, and down only while more content lies
        // below.
        if (yInScrollView < edge && mScrollView.getScrollY() > 0) {
            mScrollView.scrollBy(0, -step);
            return true;
        }
        if (yInScrollView > height - edge && mScrollView.canScrollVertically(1)) {
            mScrollView.scrollBy(0, step);
            return true;
        }
        return false;
    }
}
