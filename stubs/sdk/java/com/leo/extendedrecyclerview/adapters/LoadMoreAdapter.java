/*
 * Stand-in for com.leo.extendedrecyclerview.adapters.LoadMoreAdapter (leo ExtendedRecyclerView, in
 * the variant this app uses), which no registry serves. Written from the app's callers: the rows
 * are ViewItems of the caller's list; while more pages may come, a footer row (view type
 * 2015063009) ends the list, and binding it asks the ILoadMoreCallback for the next page.
 * addAll(null) or an empty page ends paging until setLoadingCompleted(false).
 */
package com.leo.extendedrecyclerview.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.leo.extendedrecyclerview.models.ViewItem;

import java.util.List;

public abstract class LoadMoreAdapter extends CommonAdapter<ViewItem> {
    private static final int VIEW_TYPE_LOAD_MORE = 2015063009;

    public interface ILoadMoreCallback {
        void loadMore(int position);
    }

    private final int mLoadMoreLayoutId;
    private ILoadMoreCallback mLoadMoreCallback;
    // A page has been asked for and has not come back yet.
    private boolean mLoading;
    // No more pages: the footer stays away.
    private boolean mLoadingCompleted;

    public LoadMoreAdapter(List<ViewItem> datas) {
        this(datas, 0);
    }

    public LoadMoreAdapter(List<ViewItem> datas, int loadMoreLayoutId) {
        super(datas);
        mLoadMoreLayoutId = loadMoreLayoutId;
    }

    public void setLoadMoreCallback(ILoadMoreCallback loadMoreCallback) {
        mLoadMoreCallback = loadMoreCallback;
    }

    public void setLoadingCompleted(boolean loadingCompleted) {
        mLoadingCompleted = loadingCompleted;
        mLoading = false;
        if (loadingCompleted) {
            removeFooter();
        }
    }

    /**
     * Appends a page. null or an empty page means there are no more pages. The list is told which
     * rows came, so the rows already shown are not bound again.
     */
    public void addAll(List<ViewItem> items) {
        mLoading = false;
        removeFooter();
        int start = mDatas.size();
        if (items == null || items.isEmpty()) {
            mLoadingCompleted = true;
        } else {
            mDatas.addAll(items);
            addFooter();
        }
        notifyItemRangeInserted(start, mDatas.size() - start);
    }

    public void replaceAll(List<ViewItem> items) {
        mLoading = false;
        mDatas.clear();
        if (items != null && !items.isEmpty()) {
            mDatas.addAll(items);
            addFooter();
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        mLoading = false;
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).viewType;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != VIEW_TYPE_LOAD_MORE) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View footer;
        if (mLoadMoreLayoutId != 0) {
            footer = LayoutInflater.from(parent.getContext()).inflate(mLoadMoreLayoutId, parent, false);
        } else {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            footer = frame;
        }
        return new CommonViewHolder(footer);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The footer has come into view: the list is scrolled to its end.
        if (position == mDatas.size() - 1 && mDatas.get(position).viewType == VIEW_TYPE_LOAD_MORE
                && !mLoading && !mLoadingCompleted && mLoadMoreCallback != null) {
            mLoading = true;
            mLoadMoreCallback.loadMore(position);
        }
    }

    private void addFooter() {
        if (!mLoadingCompleted) {
            mDatas.add(new ViewItem(VIEW_TYPE_LOAD_MORE, null));
        }
    }

    /** Takes the footer away and tells the list which row went. */
    private void removeFooter() {
        int size = mDatas.size();
        while (!mDatas.isEmpty() && mDatas.get(mDatas.size() - 1).viewType == VIEW_TYPE_LOAD_MORE) {
            mDatas.remove(mDatas.size() - 1);
        }
        if (mDatas.size() < size) {
            notifyItemRangeRemoved(mDatas.size(), size - mDatas.size());
        }
    }
}
