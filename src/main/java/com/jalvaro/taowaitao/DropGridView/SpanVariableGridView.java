/*
 * Lays out one child per adapter item in rows of column slots, wrapping a cell to the next row
 * when its span does not fit. fillChildren syncs the children with the adapter at the start of
 * onMeasure. onMeasure then computes every child's position into mChildLeft/mChildTop and the
 * total height, and onLayout only applies those cached positions. A DataSetObserver marks the data
 * dirty and requests layout, so adapter changes flow back through onMeasure. Adapters that
 * implement CalculateChildrenPosition receive each child's row and column after measuring.
 */
package com.jalvaro.taowaitao.DropGridView;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 每格可以占多列的网格。列数取android:numColumns（默认4），格间距取
 * android:horizontalSpacing / android:verticalSpacing。每格占几列由子View的
 * LayoutParams.span决定，一行放不下就换行，行高取这一行最高的格子。
 * 所有格子一次全部生成，高度为所有行之和，可以直接放在ScrollView里。
 */
public class SpanVariableGridView extends AdapterView<ListAdapter> {

    private static final int DEFAULT_COLUMNS = 4;

    protected ListAdapter mAdapter;
    private int mColCount = DEFAULT_COLUMNS;
    private int mHorizontalSpacing = 0;
    private int mVerticalSpacing = 0;
    /**
     * Forces fillChildren to rebind every cell even when the count is unchanged; setAdapter and
     * both observer callbacks set it.
     */
    private boolean mDataChanged = false;
    /**
     * Filled in onMeasure and read in onLayout; their length is the child count at the last
     * measure.
     */
    private int[] mChildLeft = new int[0];
    private int[] mChildTop = new int[0];

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public SpanVariableGridView(Context context) {
        this(context, null);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanVariableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // obtainStyledAttributes要求属性id升序
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing, android.R.attr.numColumns});
            mHorizontalSpacing = a.getDimensionPixelSize(0, 0);
            mVerticalSpacing = a.getDimensionPixelSize(1, 0);
            // Floored at 1 so the column-width division in onMeasure never divides by zero.
            mColCount = Math.max(a.getInt(2, DEFAULT_COLUMNS), 1);
            a.recycle();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        // The old adapter's views are dropped so none are handed to the new adapter as
        // convertView.
        removeAllViewsInLayout();
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * 按adapter当前数据生成或复用每一格的View，第i个子View就是第i格
     */
    private void fillChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // A plain re-measure with no notification and a matching count reuses the children as they
        // are.
        if (!mDataChanged && getChildCount() == count) {
            return;
        }
        mDataChanged = false;
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The child already at index i is offered as convertView; if the adapter returns it,
            // it stays in place.
            View child = mAdapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (!checkLayoutParams(lp)) {
                    // Foreign or missing params are converted; such a child ends up with span 1,
                    // since only this class's LayoutParams carry a span.
                    lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
                }
                // Inserted at index i, so child index always equals adapter position, which the
                // drag subclass relies on.
                addViewInLayout(child, i, lp, true);
            }
        }
        // Trims children left over when the adapter shrank.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // For example, width 1000 with no padding, 4 columns and spacing 20 gives (1000 - 60) / 4
        // = 235 per column.
        int colWidth = Math.max((contentWidth - (mColCount - 1) * mHorizontalSpacing) / mColCount, 0);

        int count = getChildCount();
        mChildLeft = new int[count];
        mChildTop = new int[count];
        int[] rows = new int[count];
        int[] cols = new int[count];
        int row = 0, col = 0, rowTop = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Clamped to 1..mColCount, so an oversized span fills one whole row instead of never
            // fitting.
            int span = Math.min(Math.max(lp.span, 1), mColCount);
            if (col + span > mColCount) {
                // 换行
                row++;
                col = 0;
                rowTop += rowHeight + mVerticalSpacing;
                rowHeight = 0;
            }
            // With the numbers above, a span-2 cell is 235*2 + 20 = 490 wide, covering the gap it
            // straddles.
            int childWidth = colWidth * span + (span - 1) * mHorizontalSpacing;
            // Fixed heights are used exactly; MATCH_PARENT or WRAP_CONTENT children are measured
            // unconstrained, at their content height.
            int childHeightSpec = lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);
            mChildLeft[i] = getPaddingLeft() + col * (colWidth + mHorizontalSpacing);
            mChildTop[i] = rowTop;
            rows[i] = row;
            cols[i] = col;
            // The row grows to its tallest cell, but shorter cells keep their own measured heights
            // and are not stretched.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            col += span;
        }
        // Content runs from the first row's top to the bottom of the last row; an empty grid
        // measures as padding only.
        int totalHeight = getPaddingTop() + getPaddingBottom() + (count > 0 ? rowTop - getPaddingTop() + rowHeight : 0);
        // resolveSize lets an EXACTLY parent spec replace the computed height and an AT_MOST spec
        // cap it.
        setMeasuredDimension(width, resolveSize(totalHeight, heightMeasureSpec));

        // Runs after every measure, so the callback may be called many times for the same layout.
        if (mAdapter instanceof CalculateChildrenPosition) {
            for (int i = 0; i < count; i++) {
                ((CalculateChildrenPosition) mAdapter).onCalculatePosition(getChildAt(i), i, rows[i], cols[i]);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounded by the cached arrays in case children changed after the last measure.
        int count = Math.min(getChildCount(), mChildLeft.length);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(mChildLeft[i], mChildTop[i],
                    mChildLeft[i] + child.getMeasuredWidth(), mChildTop[i] + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * 格子的布局参数，span为占的列数
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Not read from XML attributes, so inflated params stay at 1 unless set in code; onMeasure
         * clamps out-of-range values.
         */
        public int span = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                span = ((LayoutParams) source).span;
            }
        }
    }

    /**
     * 每格排好位置后回调，row、column从0开始
     */
    public interface CalculateChildrenPosition {
        void onCalculatePosition(View view, int position, int row, int column);
    }
}
