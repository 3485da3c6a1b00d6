/*
 * Provides a ListView with a pull-to-refresh header built in code and kept at height 0 while idle.
 * onTouchEvent tracks finger movement. When the list is at the top, dragging down grows the header
 * by a damped amount and moves between the normal and ready states. Releasing in the ready state
 * pins the header at its full height, switches to refreshing and calls
 * OnRefreshListener.onRefresh. The header stays open until the caller invokes onRefreshComplete.
 */
package com.jalvaro.taowaitao.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的ListView（反馈对话列表用）。
 * 头部在代码中生成，平时收起；列表在顶部时下拉超过头部高度松手，回调OnRefreshListener.onRefresh()，
 * 直到onRefreshComplete()再收起。
 */
public class PullToRefreshListView extends ListView {

    /**
     * The finger distance is divided by this, so a 90 px drag adds 50 px of header height.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    private int mHeaderHeight;
    private int mState = STATE_NORMAL;
    /**
     * -1 means no touch is being tracked; the first MOVE after a reset starts from its own
     * position, so it adds no height.
     */
    private float mLastY = -1;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 50 dp converted to pixels with rounding; at density 2.0 this gives 100 px. It is both
        // the ready threshold and the height kept open while refreshing.
        mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderView.addView(mHeaderProgress);
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.parseColor("#999999"));
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setPadding(mHeaderHeight / 5, 0, 0, 0);
        mHeaderText.setText("下拉刷新");
        mHeaderView.addView(mHeaderText);
        // Height 0 keeps the header hidden until a pull sets a positive height.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The false argument makes the header unselectable, so taps on it do not act as list item
        // clicks.
        addHeaderView(mHeaderView, null, false);
    }

    /**
     * 重新布局：头部按当前状态收起（刷新中则保持头部高度）
     */
    public void reLayout() {
        // While refreshing, the header keeps its full height so the progress bar stays visible;
        // otherwise it is collapsed.
        setHeaderHeight(mState == STATE_REFRESHING ? mHeaderHeight : 0);
        requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * 刷新完成，收起头部
     */
    public void onRefreshComplete() {
        setState(STATE_NORMAL);
        setHeaderHeight(0);
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        // Negative heights from upward drags are clamped to 0, so pushing up on an open header
        // closes it but never goes past closed.
        lp.height = Math.max(height, 0);
        mHeaderView.setLayoutParams(lp);
    }

    private void setState(int state) {
        mState = state;
        // The spinner shows only in the refreshing state, and each state sets its own prompt text.
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_NORMAL:
                mHeaderText.setText("下拉刷新");
                break;
            case STATE_READY:
                mHeaderText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHeaderText.setText("正在刷新...");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Height changes only when no refresh is running, the first row is showing, and
                // either the header is already open or the finger is moving down. An upward drag
                // on a closed header therefore scrolls the list normally.
                if (mState != STATE_REFRESHING && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    // The header becomes ready only when it is taller than mHeaderHeight. With
                    // mHeaderHeight at 100 px, a header grown to 101 px is ready, and one at
                    // exactly 100 px is not.
                    setState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
                    // This keeps the list scrolled to the first row while the header grows, so the
                    // pull does not scroll the content as well.
                    setSelection(0);
                }
                break;
            default:
                mLastY = -1;
                // Only ACTION_UP starts a refresh. A cancelled gesture in the ready state falls
                // into the next branch and collapses the header instead.
                if (mState == STATE_READY && ev.getAction() == MotionEvent.ACTION_UP) {
                    setState(STATE_REFRESHING);
                    setHeaderHeight(mHeaderHeight);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    }
                } else if (mState != STATE_REFRESHING) {
                    setState(STATE_NORMAL);
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
