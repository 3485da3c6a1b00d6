package com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand;

import android.widget.AbsListView;

/**
 * Receives list scroll events with an extra scroll position, and scroll adjustments by height.
 */
public interface ScrollTabHolder {
    //fragment中listview的scroll方法
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollPosition);

    void adjustScroll(int scrollHeight);

}
