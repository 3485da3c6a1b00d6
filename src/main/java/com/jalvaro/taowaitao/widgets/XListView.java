/*
 * A ListView that turns a pull at the top into a taller header row and a pull at the end into a
 * larger footer bottom margin. onTouchEvent scales each move and passes it to updateHeaderHeight
 * or updateFooterHeight, which resize the row and switch the hint text. On release it may start a
 * refresh or load and then hand the height to a Scroller. computeScroll applies that animation
 * frame by frame, and mScrollBack decides whether it drives the header or the footer. The footer
 * row joins the list on the first setAdapter call.
 */
package com.jalvaro.taowaitao.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（下拉刷新）和底部（加载更多）都用代码生成。下拉超过头部高度松手时回调onRefresh；
 * 在列表底部上拉超过PULL_LOAD_MORE_DELTA松手、或点击底部时回调onLoadMore。
 * 回调后处于刷新/加载状态，直到调用stopRefresh()/stopLoadMore()。
 * 不占用OnScrollListener，调用者可以自己设置。
 */
public class XListView extends ListView {

    /**
     * Values for mScrollBack, telling computeScroll whether the running Scroller drives the header
     * height or the footer margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过这个距离(px)松手才加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Finger travel is divided by this before it resizes anything, e.g. a 90 px drag grows the
     * header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * States shared by the header and footer hints: idle, past the release threshold, and waiting
     * for stopRefresh/stopLoadMore.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Raw screen Y of the last touch event; -1 means no gesture is being tracked, and it is reset
     * after every non-move action.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    private int mScrollBack;

    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHintView;
    private ProgressBar mHeaderProgressBar;
    /**
     * Fixed header content height in px; it is also the release threshold for refreshing and the
     * height a refreshing header settles back to.
     */
    private int mHeaderViewHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; while set, pulling no longer changes the header
     * state and the header stays open.
     */
    private boolean mPullRefreshing = false;

    // 底部
    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgressBar;
    private int mFooterState = STATE_NORMAL;
    /**
     * False by default, so the footer content stays hidden and pulling at the end does nothing
     * until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Keeps setAdapter from adding the footer row a second time.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // The header row starts at height 0 (set below), so it is fully collapsed until pulled.
        mHeaderViewHeight = dp(60);

        // 头部：外层高度随下拉变化，内容固定高度、贴底显示
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mHeaderHintView = newHintView(context);
        mHeaderHintView.setText("下拉刷新");
        mHeaderContent.addView(mHeaderHintView);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderViewHeight));
        // ListView把子项高度0当作wrap_content，所以可变高度放在再包一层的LinearLayout里
        LinearLayout headerItem = new LinearLayout(context);
        headerItem.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable; as the first header it is list position 0, so getFirstVisiblePosition()
        // == 0 means this row is on screen.
        addHeaderView(headerItem, null, false);

        // 底部：内容的bottomMargin随上拉变化
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mFooterHintView = newHintView(context);
        mFooterHintView.setText("查看更多");
        mFooterContent.addView(mFooterHintView);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        // The footer is a list row, so it needs AbsListView layout params rather than LinearLayout
        // ones.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 默认不可加载更多，setPullLoadEnable(true)后显示
        mFooterContent.setVisibility(View.GONE);
    }

    private TextView newHintView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setPadding(dp(8), 0, 0, 0);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to px, rounding to nearest: at density 1.5, 60 dp gives 90 + 0.5 = 90.5,
        // truncated to 90.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次，并且保证在最后
        if (!mIsFooterReady) {
            // The footer is added before super.setAdapter so the list wraps the adapter together
            // with its header and footer.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 开启或关闭下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content is hidden; the outer header row keeps whatever height it has.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 开启或关闭加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            // Disabling collapses the footer margin at once, with no animation, and drops the
            // click trigger.
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
            setFooterBottomMargin(0);
        } else {
            // Enabling clears any pending load flag, so the next pull or click can start a load
            // again.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        // Clearing the flag first makes resetHeaderHeight animate all the way to 0 instead of
        // stopping at the header height.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多，底部恢复
     */
    public void stopLoadMore() {
        // The footer margin is not touched here; it was already animated back to 0 on release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void setHeaderState(int state) {
        // Repeated calls with the same state are skipped; setFooterState has no such check and
        // rewrites the text on every move.
        if (state == mHeaderState) return;
        mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_NORMAL:
                mHeaderHintView.setText("下拉刷新");
                break;
            case STATE_READY:
                mHeaderHintView.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                mHeaderHintView.setText("正在加载...");
                break;
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_NORMAL:
                mFooterHintView.setText("查看更多");
                break;
            case STATE_READY:
                mFooterHintView.setText("松开载入更多");
                break;
            case STATE_LOADING:
                mFooterHintView.setText("正在加载...");
                break;
        }
        mFooterState = state;
    }

    private int getHeaderVisibleHeight() {
        // The visible part of the header is the outer layout's own layout height, not the
        // content's.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamped so an upward drag on an open header can close it but never make it negative.
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        // The footer's pull distance is kept as the content's bottom margin.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int height) {
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = height;
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Adds the scaled move to the current height, e.g. 40 + 30 = 70 > 60 switches the hint to
        // the release state.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Holds the list at its top so the growing header row stays in view instead of the list
        // scrolling.
        setSelection(0);
    }

    /**
     * 收起头部：正在刷新时停在头部高度，否则完全收起
     */
    private void resetHeaderHeight() {
        // Four cases: closed does nothing; refreshing at or below the header height stays;
        // refreshing above animates to the header height; otherwise it animates to 0. E.g.
        // refreshing at 90 scrolls by -30 to end at 60.
        int height = getHeaderVisibleHeight();
        if (height == 0) return;
        if (mPullRefreshing && height <= mHeaderViewHeight) return;
        int finalHeight = 0;
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLL_BACK_HEADER;
        // The Scroller's y value stands for the height; invalidate leads to computeScroll, which
        // applies it.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // Positive delta means the finger moved up, since onTouchEvent negates it; e.g. 40 + 15 =
        // 55 > 50 gives the release state.
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        // The state is judged on the unclamped sum, but the stored margin is clamped at 0.
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            // The footer always returns to 0, even while loading.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // The flag is set before onRefresh, so a stopRefresh call made inside the callback clears
        // it.
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards against starting a second load from a click or pull while one is pending or
        // loading is disabled.
        if (!mEnablePullLoad || mPullLoading) return;
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN was not seen here, so its first move gives a delta of 0
        // instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down the screen.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins when the header row is visible and is either already open
                // or being pulled down. The footer branch needs the last row, the footer, in view;
                // getCount includes both added rows.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 顶部下拉
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // 底部上拉
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Handles UP, CANCEL and any other action alike, but only UP can start a refresh
                // or load; a cancel just collapses.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    // This is checked before resetting, and startRefresh sets its flag first, so
                    // the header then settles at its full height instead of closing.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight
                            && ev.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1 && getFooterBottomMargin() > 0) {
                    if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA
                            && ev.getAction() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    }
                    // The margin animates back to 0 whether or not a load was started.
                    resetFooterHeight();
                }
                break;
        }
        // Every event still reaches ListView, so normal scrolling and item taps keep working
        // alongside the pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called while drawing; while the Scroller runs, it writes its current y to the view
        // mScrollBack names and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
