/*
 * Moves a parallax header shared by the pages of a ViewPager. Each page forwards its list scroll
 * through onScroll, and only the current page's scroll moves the header, clamped so the tab strip
 * stays visible. On page selection it recolours the tab TextViews and passes the header's current
 * translation to the new page's adjustScroll so that page can line itself up.
 */
package com.jalvaro.taowaitao.ParallaxHeaderViewPager.newsstand;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.LayoutUtils;

import java.util.List;

/**
 * 视差头部的宿主逻辑（MyFragment和UserCenterActivity共用）：列表滚动时移动头部，
 * 切换页面时改标签文字颜色并让新页面对齐头部的位置
 */
public class ParallaxTabHolder implements ScrollTabHolder, ViewPager.OnPageChangeListener {

    private View mHeader;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private TextView[] mTabs;
    /**
     * 头部高600px（与view_header_placeholder相同），向上最多移动到只剩88px的标签栏
     */
    private int mHeaderHeight, mMinHeaderTranslation;

    public ParallaxTabHolder(View header, ViewPager viewPager, List<Fragment> fragments, TextView... tabs) {
        mHeader = header;
        mViewPager = viewPager;
        mFragments = fragments;
        mTabs = tabs;
        // Both sizes go through LayoutUtils.tranSize; the floor is minus the converted 512 (600 -
        // 88).
        mHeaderHeight = LayoutUtils.tranSize(header.getContext(), 600);
        mMinHeaderTranslation = -LayoutUtils.tranSize(header.getContext(), 600 - 88);
    }

    /**
     * 当前页的列表滚动时移动头部，最多移到只露出标签栏
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (mViewPager.getCurrentItem() == pagePosition) {
            // A list scrolled 300 moves the header up 300; anything beyond the floor is clamped to
            // mMinHeaderTranslation.
            mHeader.setTranslationY(Math.max(-getScrollY(view), mMinHeaderTranslation));
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * XListView自带的下拉头是第0行，占位头部是第1行；占位头部滚出后按整个头部高度算
     */
    private int getScrollY(AbsListView view) {
        int first = view.getFirstVisiblePosition();
        // Once row 1 has scrolled off, the exact offset is unknown, so the full header height is
        // returned and the clamp reduces it to the floor.
        if (first > 1) {
            return mHeaderHeight;
        }
        // Row 1 is child 1 while row 0 is visible, and child 0 when the list starts at row 1.
        View placeHolder = view.getChildAt(1 - first);
        if (placeHolder == null) {
            return 0;
        }
        return -placeHolder.getTop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // 选中的标签文字变色，其他标签为黑色
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(mHeader.getResources().getColor(i == position ? R.color.follow_btn : R.color.black));
        }
        // 新页面的占位头部对齐当前头部的位置
        ((ScrollTabHolder) mFragments.get(position)).adjustScroll((int) mHeader.getTranslationY());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
