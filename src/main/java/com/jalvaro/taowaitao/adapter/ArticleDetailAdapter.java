/*
 * Supplies the pages of a swipeable article-detail pager, one ArticleDetailFragment per bean, and
 * keeps a map from position to each page currently attached. getItem and instantiateItem add
 * entries, while destroyItem removes them, so getFragment, getMapSize and getMap reflect only live
 * pages.
 */
package com.jalvaro.taowaitao.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.fragment.ArticleDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleDetailAdapter extends FragmentStatePagerAdapter
{
    private ArrayList<ArticleDetailBean> articleDetailBeans;
    private Context context;
    private String category = "";
    private boolean isCommentID = false;

    public ArticleDetailAdapter(FragmentManager fm, Context context, ArrayList<ArticleDetailBean> articleDetailBeans, String category, boolean isCommentID)
    {
        super(fm);
        this.articleDetailBeans = articleDetailBeans;
        this.context = context;
        this.category = category;
        this.isCommentID = isCommentID;
    }

    /**
     * Keyed by page position; a position missing from the map has no attached fragment, so
     * getFragment returns null for it.
     */
    private Map<Integer, ArticleDetailFragment> mPageReferenceMap = new HashMap<>();

    @Override
    public Fragment getItem(int position)
    {
        // Each page receives the whole list plus its own index rather than a single bean.
        ArticleDetailFragment articleDetailFragment = ArticleDetailFragment.newInstance(position, context, articleDetailBeans, category, isCommentID);
        mPageReferenceMap.put(position, articleDetailFragment);
        return articleDetailFragment;
    }

    /**
     * Pages that a rebuilt screen gets back from the saved state do not pass through getItem, so
     * they are recorded here too.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ArticleDetailFragment articleDetailFragment = (ArticleDetailFragment) super.instantiateItem(container, position);
        mPageReferenceMap.put(position, articleDetailFragment);
        return articleDetailFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);
        mPageReferenceMap.remove(position);
    }

    @Override
    public int getCount()
    {
        return articleDetailBeans.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // fresh fragments replace the old map entries.
        return POSITION_NONE;
    }

    public ArticleDetailFragment getFragment(int key)
    {
        return mPageReferenceMap.get(key);
    }

    public int getMapSize()
    {
        return mPageReferenceMap.size();
    }

    public Map<Integer, ArticleDetailFragment> getMap()
    {
        // Returns the live map itself, so callers see later additions and removals.
        return mPageReferenceMap;
    }

}
