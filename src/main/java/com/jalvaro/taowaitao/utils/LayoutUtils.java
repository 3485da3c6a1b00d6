/*
 * Adapts a view tree to the current screen by rescaling pixel sizes that were laid out for a fixed
 * reference width. doResize walks a ViewGroup recursively and hands each node to resize2nd, which
 * rescales positive width and height, TextView text size, margins and padding through getResizePx.
 * That delegates to tranSize, which multiplies by the ratio of display width to
 * LayoutConst.layout_width and never returns less than 1. getResizeRate computes a separate fit
 * ratio against a 1024 by 768 frame.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.jalvaro.taowaitao.constant.LayoutConst;

public class LayoutUtils {

    /**
     * 将原始像素值 ，转化为 针对当前屏幕的值
     *
     * @param context
     * @param px      原图中的像素值
     */
    public static int getResizePx(Context context, int px) {

        return tranSize(context, px);
    }

    /**
     * 获得针对当前屏幕的分辨率比率
     *
     * @param context
     */
    public static float getResizeRate(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();

        int winX = dm.widthPixels;
        int winY = dm.heightPixels;

        // Taking the smaller ratio makes content fit both axes: a 2048 by 1200 screen gives 2.0
        // and 1.5625, so 1.5625 is returned.
        float rateX = winX / 1024f;
        float rateY = winY / 768f;

        float rate = rateX;
        if (rateX > rateY) {
            rate = rateY;
        }

        return rate;
    }

    /**
     * 给layout做自适应
     *
     * @param context
     * @param layout
     */
    public static void doResize(Context context, ViewGroup layout) {
        // The group itself is resized, then each child, with nested groups recursing, so every
        // view in the tree is visited once. The layout params are rewritten in place, so running
        // it twice on the same tree scales the values twice.
        if (layout == null) {
            return;
        }

        // layout 本身
        resize2nd(context, layout);

        // 递归处理2级子节点
        for (int i = 0; i < layout.getChildCount(); i++) {

            View child = layout.getChildAt(i);
            if (child instanceof ViewGroup) {// 递归处理
                doResize(context, (ViewGroup) child);
            } else {// 第2级处理

                resize2nd(context, child);

            }
        }

    }

    /**
     * 处理2号节点的自适应
     *
     * @param context
     * @param child
     */
    private static void resize2nd(Context context, View child) {

        if (child == null) {
            return;
        }
        LayoutParams lp = child.getLayoutParams();
        if (lp != null) {

            // //////////////// 缩放Layout大小
            if (lp.width > 0) {
                lp.width = LayoutUtils.getResizePx(context, lp.width);
            }

            if (lp.height > 0) {
                lp.height = LayoutUtils.getResizePx(context, lp.height);
            }

            // //////////////// 缩放文字大小
            if (child instanceof TextView) {
                TextView txtview = (TextView) child;
                // getTextSize already returns pixels, so the scaled value is applied with
                // COMPLEX_UNIT_PX; the int cast drops any fraction before scaling.
                txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        LayoutUtils.getResizePx(context, (int) txtview
                                .getTextSize()));
            }

            // //////////////// 缩放margin大小
            if (lp instanceof MarginLayoutParams) {

                MarginLayoutParams mlp = (MarginLayoutParams) lp;

                if (mlp.leftMargin > 0) {
                    mlp.leftMargin = LayoutUtils.getResizePx(context,
                            mlp.leftMargin);
                }
                if (mlp.rightMargin > 0) {
                    mlp.rightMargin = LayoutUtils.getResizePx(context,
                            mlp.rightMargin);
                }
                if (mlp.topMargin > 0) {
                    mlp.topMargin = LayoutUtils.getResizePx(context,
                            mlp.topMargin);
                }
                if (mlp.bottomMargin > 0) {
                    mlp.bottomMargin = LayoutUtils.getResizePx(context,
                            mlp.bottomMargin);
                }
            }

        }

        // ///////////////////提高内嵌距离

        int leftPadding = child.getPaddingLeft();
        int rightPadding = child.getPaddingRight();
        int topPadding = child.getPaddingTop();
        int bottomPadding = child.getPaddingBottom();

        // setPadding runs only when the sides sum to more than zero, and only the positive sides
        // are scaled.
        if ((leftPadding + rightPadding + topPadding + bottomPadding) > 0) {

            if (leftPadding > 0) {
                leftPadding = LayoutUtils.getResizePx(context, leftPadding);
            }

            if (rightPadding > 0) {
                rightPadding = LayoutUtils.getResizePx(context, rightPadding);
            }

            if (topPadding > 0) {
                topPadding = LayoutUtils.getResizePx(context, topPadding);
            }

            if (bottomPadding > 0) {
                bottomPadding = LayoutUtils
                        .getResizePx(context, bottomPadding);
            }

            child.setPadding(leftPadding, topPadding, rightPadding,
                    bottomPadding);

        }

    }

    public static int tranSize(Context c, int px) {
        DisplayMetrics ds = new DisplayMetrics();
        ds = c.getResources().getDisplayMetrics();
        int window_width = ds.widthPixels;
        // With a 1080-pixel display and a reference width of 720, 20 px becomes (int)(20 * 1.5) =
        // 30; a result of 0 or less is raised to 1, so even an input of 0 returns 1.
        int tranSize = (int) (px * ((float) window_width / LayoutConst.layout_width));
        if (tranSize <= 0)
            tranSize = 1;
        return tranSize;
    }

}
