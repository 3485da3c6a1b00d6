package com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand;

import android.widget.AbsListView;

/**
 * Receives list scroll events with the position of the scrolling page, and scroll adjustments by
 * height.
 */
public interface ScrollTabHolder {
    //fragment中listview的scroll方法
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void adjustScroll(int scrollHeight);

}
