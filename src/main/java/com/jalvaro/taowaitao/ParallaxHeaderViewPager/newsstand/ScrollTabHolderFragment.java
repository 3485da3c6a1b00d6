/*
 * Base class for pages under a shared parallax header: the host injects itself through
 * setScrollTabHolder, onScroll here does nothing, and each subclass supplies adjustScroll and
 * forwards its list scroll to mScrollTabHolder.
 */
package com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * 视差头部ViewPager里每一页的基类：子类把列表滚动转给mScrollTabHolder（宿主），
 * 宿主通过setScrollTabHolder设置自己。
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

    protected ScrollTabHolder mScrollTabHolder;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // 页面自己不处理，由宿主处理
    }
}
