/*
 * Stand-in for com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView (leo
 * ExtendedRecyclerView), which no registry serves. Written from the app's callers: a RecyclerView
 * inside a SwipeRefreshLayout, both built in code; pull-to-refresh calls the refresh listener, and
 * any change in the adapter's data stops the refresh spinner.
 */
package com.leo.extendedrecyclerview.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExtendedRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout mSwipeToRefresh;
    private final RecyclerView mRecycler;
    private RecyclerView.Adapter mObservedAdapter;
    private RecyclerView.OnScrollListener mScrollListener;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            dataChanged();
        }
    };

    public ExtendedRecyclerView(Context context) {
        this(context, null);
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSwipeToRefresh = new SwipeRefreshLayout(context);
        mRecycler = new RecyclerView(context);
        mSwipeToRefresh.addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeToRefresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecycler.setLayoutManager(layoutManager);
    }

    /**
     * Shows the adapter's data; the refresh spinner runs until that data first changes.
     */
    public void setProgressAdapter(RecyclerView.Adapter adapter) {
        observe(adapter);
        mRecycler.setAdapter(adapter);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        observe(adapter);
        if (mRecycler.getAdapter() != adapter) {
            mRecycler.setAdapter(adapter);
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeToRefresh.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(int colRes1, int colRes2, int colRes3, int colRes4) {
        mSwipeToRefresh.setColorSchemeResources(colRes1, colRes2, colRes3, colRes4);
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mSwipeToRefresh;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (mScrollListener != null) {
            mRecycler.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = listener;
        if (listener != null) {
            mRecycler.addOnScrollListener(listener);
        }
    }

    private void observe(RecyclerView.Adapter adapter) {
        if (mObservedAdapter == adapter) {
            return;
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
    }

    private void dataChanged() {
        mSwipeToRefresh.setRefreshing(false);
    }
}
