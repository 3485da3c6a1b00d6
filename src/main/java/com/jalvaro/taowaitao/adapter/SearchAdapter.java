/*
 * Pager adapter that returns fragments by index from the list given at construction.
 */
package com.jalvaro.taowaitao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页序即列表的添加顺序。
 */
public class SearchAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public SearchAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for the
        // position yet. Later list changes therefore do not replace pages already attached.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
