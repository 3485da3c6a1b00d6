/*
 * Adds long-press drag-to-reorder on top of SpanVariableGridView. trackTouch watches each gesture
 * and posts a delayed long-press runnable. When it fires, onLongPress calls the item long-click
 * listener, and only if that listener called startDragAndDrop does beginDrag switch into drag
 * mode. While mDragging is set, both touch entry points send events to handleDragEvent, which
 * moves the dragged child, tracks a target cell and asks the ScrollingStrategy to scroll. endDrag
 * resets all drag state and reports from/to to the DragAndDropListener; the grid never reorders
 * data itself.
 */
package com.jalvaro.taowaitao.DropGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * 长按拖动排序的网格。
 * 长按一格时回调OnItemLongClickListener，监听里调用startDragAndDrop()才开始拖动
 * （且DragAndDropListener.isDragAndDropEnabled(该格)为true）。拖动中被拖的格子跟着手指走，
 * 经过可放置的格子时回调onDraggingItem，松手回调onDropItem(from, to)，由调用者移动数据并刷新。
 * 不可放置的格子（isDragAndDropEnabled为false）不会成为to，取消时to等于from。
 */
public class CoolDragAndDropGridView extends SpanVariableGridView {

    /**
     * Optional; when null, dragging near an edge scrolls nothing.
     */
    private ScrollingStrategy mScrollingStrategy;
    private DragAndDropListener mDragAndDropListener;

    /**
     * Both are read once in the constructor: movement beyond mTouchSlop on either axis cancels the
     * pending long press, and mLongPressTimeout is that press's delay.
     */
    private final int mTouchSlop;
    private final int mLongPressTimeout;
    /**
     * The down point serves twice: as the origin of the slop check before a drag, and as the
     * origin of the dragged view's translation during it.
     */
    private float mDownX, mDownY;
    /**
     * Child index under the finger at ACTION_DOWN; INVALID_POSITION when the touch began outside
     * any visible cell, in which case no long press is posted.
     */
    private int mDownPosition = INVALID_POSITION;
    private boolean mDragRequested = false;
    private boolean mDragging = false;
    /**
     * mTargetPosition starts equal to mDragPosition, so a drop without reaching another droppable
     * cell reports from == to.
     */
    private int mDragPosition = INVALID_POSITION;
    private int mTargetPosition = INVALID_POSITION;
    private View mDragView;

    /**
     * Posted on ACTION_DOWN; each removeCallbacks in trackTouch cancels it before it runs.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            onLongPress();
        }
    };

    public CoolDragAndDropGridView(Context context) {
        this(context, null);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoolDragAndDropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLongPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public void setScrollingStrategy(ScrollingStrategy scrollingStrategy) {
        mScrollingStrategy = scrollingStrategy;
    }

    public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
        mDragAndDropListener = dragAndDropListener;
    }

    /**
     * 在OnItemLongClickListener里调用，让这次长按的格子开始拖动
     */
    public void startDragAndDrop() {
        // Only raises a flag; onLongPress reads it right after the listener returns.
        mDragRequested = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDragging) {
            // 拦截后子View收到CANCEL，不会再触发点击
            handleDragEvent(ev);
            return true;
        }
        // Before a drag, events still reach the children, but are watched here so a long press can
        // be detected.
        trackTouch(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging) {
            handleDragEvent(ev);
            return true;
        }
        trackTouch(ev);
        // Claims the gesture when ACTION_DOWN landed on a cell, so later MOVE and UP events keep
        // arriving here; otherwise AdapterView's handling decides.
        return mDownPosition != INVALID_POSITION || super.onTouchEvent(ev);
    }

    /**
     * 按下时开始计时，移动超过touchSlop或抬起就取消长按
     */
    private void trackTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops any runnable left from an earlier gesture before a new one is scheduled.
                removeCallbacks(mLongPressRunnable);
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                if (mDownPosition != INVALID_POSITION) {
                    postDelayed(mLongPressRunnable, mLongPressTimeout);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone cancels; with slop 16, a move of 20px right cancels even with
                // no vertical motion.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                mDownPosition = INVALID_POSITION;
                break;
        }
    }

    private void onLongPress() {
        int position = mDownPosition;
        // Guards against the child count shrinking between the down event and the timeout.
        if (position == INVALID_POSITION || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        // Cleared before the callback, so only a startDragAndDrop call made inside it counts; an
        // earlier stray call has no effect.
        mDragRequested = false;
        OnItemLongClickListener listener = getOnItemLongClickListener();
        if (listener != null) {
            // A grid without an adapter passes the position as the id.
            listener.onItemLongClick(this, child, position,
                    mAdapter == null ? position : mAdapter.getItemId(position));
        }
        if (mDragRequested) {
            mDragRequested = false;
            beginDrag(position);
        }
    }

    private void beginDrag(int position) {
        // A listener that disables this cell vetoes the drag; without a listener every cell can be
        // dragged.
        if (mDragAndDropListener != null && !mDragAndDropListener.isDragAndDropEnabled(position)) {
            return;
        }
        mDragging = true;
        mDragPosition = position;
        mTargetPosition = position;
        // Position is used directly as a child index because the base grid keeps one child per
        // adapter item, in order.
        mDragView = getChildAt(position);
        mDragView.setPressed(false);
        mDragView.setAlpha(0.7f);
        mDragView.setScaleX(1.1f);
        mDragView.setScaleY(1.1f);
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops an enclosing ScrollView from taking the vertical drag; endDrag releases the
            // lock.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (mDragAndDropListener != null) {
            mDragAndDropListener.onDragItem(position);
        }
    }

    private void handleDragEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Offset is measured from the down point, so the view follows the finger's total
                // movement: down at (100,200) and now at (160,180) gives (60,-20).
                mDragView.setTranslationX(x - mDownX);
                mDragView.setTranslationY(y - mDownY);
                // The hit test uses resting bounds, so over the dragged cell's own slot it returns
                // mDragPosition and the target can move back to the start.
                int to = pointToPosition(x, y);
                // onDraggingItem fires only when the target changes to a different droppable cell;
                // gaps and disabled cells keep the previous target.
                if (to != INVALID_POSITION && to != mTargetPosition
                        && (mDragAndDropListener == null || mDragAndDropListener.isDragAndDropEnabled(to))) {
                    mTargetPosition = to;
                    if (mDragAndDropListener != null) {
                        mDragAndDropListener.onDraggingItem(mDragPosition, to);
                    }
                }
                if (mScrollingStrategy != null) {
                    // Called once per move event, so edge scrolling advances only while the finger
                    // keeps moving.
                    mScrollingStrategy.performScrolling(x, y, this);
                }
                break;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel reports to == from.
                endDrag(false);
                break;
        }
    }

    private void endDrag(boolean drop) {
        int from = mDragPosition;
        int to = drop ? mTargetPosition : mDragPosition;
        // Visual state is restored and all fields cleared before the listener runs, so the
        // listener can rebind or reorder children freely.
        mDragView.setTranslationX(0);
        mDragView.setTranslationY(0);
        mDragView.setAlpha(1f);
        mDragView.setScaleX(1f);
        mDragView.setScaleY(1f);
        mDragView = null;
        mDragging = false;
        mDragPosition = INVALID_POSITION;
        mTargetPosition = INVALID_POSITION;
        mDownPosition = INVALID_POSITION;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
        if (mDragAndDropListener != null) {
            mDragAndDropListener.onDropItem(from, to);
        }
    }

    /**
     * 坐标所在的格子（按格子原位置算，不含拖动的位移），没有返回INVALID_POSITION
     */
    public int pointToPosition(int x, int y) {
        // Returns the first visible child whose half-open bounds [left,right)×[top,bottom) hold
        // the point; hidden children are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    /**
     * Per drag: onDragItem once, onDraggingItem on each target change, onDropItem once;
     * isDragAndDropEnabled is asked at the start and for each candidate target.
     */
    public interface DragAndDropListener {
        void onDragItem(int from);

        void onDraggingItem(int from, int to);

        void onDropItem(int from, int to);

        boolean isDragAndDropEnabled(int position);
    }
}
