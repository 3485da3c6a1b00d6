/*
 * Scales a view tree laid out for a 750-pixel-wide design to the current window width. doResize
 * walks the tree depth first and hands each view to resize2nd. resize2nd rewrites positive sizes,
 * margins, paddings and TextView text size through getResizePx, which delegates to tranSize.
 * getResizeRate computes a separate ratio against 1024x768 that the resize path does not call.
 * Each run multiplies the values the views hold at that moment, so resizing one tree twice scales
 * it twice.
 */
package me.garrorio.tagview;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LayoutUtils {
    /**
     * Passes the design pixel value straight to tranSize and returns its result unchanged.
     */
    public static int getResizePx(Context context,int designPx) {
        // 测量自适应
        return tranSize(context,designPx);
    }

    /**
     * getResizeRate 自适应比例
     */
    public static float getResizeRate(Context context) {
        // 设计稿以1024x768为标准，算出比例

        // 获取窗口大小
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int winWidth = dm.widthPixels; // 窗口的宽
        int winHeight = dm.heightPixels; // 窗口的高

        // 获取分辩比
        float wRate = winWidth / 1024F;
        float hRate = winHeight / 768F;

         // Takes the smaller ratio so a 1024x768 design fits both axes; a 1080x1920 window gives
         // 1.055 and 2.5, returning 1.055.
         return (wRate < hRate) ? wRate : hRate;
    }

    /**
     * doResize 自适应
     */
    public static void doResize(Context context, ViewGroup container) {
        if (null == container) {
            return;
        }
        // 布局里父控件
        resize2nd(context, container);
        // 布局里的子控件
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            // A nested group is resized by its own doResize call, which runs resize2nd on it
            // first, so it is not resized a second time here.
            if (view instanceof ViewGroup) {
                doResize(context, (ViewGroup) view);
            } else {
                resize2nd(context, view);
            }
        }
    }

    // 自适应2
    private static void resize2nd(Context context, View view) {
        if (null == view) {
            return;
        }

        // 自适应后布局参数
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null != lp) {
            // Only positive sizes are scaled; MATCH_PARENT, WRAP_CONTENT and zero keep their
            // values.
            if (lp.width > 0) {
                lp.width = getResizePx(context, lp.width);
            }

            if (lp.height > 0) {
                lp.height = getResizePx(context, lp.height);
            }

            if (view instanceof TextView) {
                TextView txtview = (TextView)view;

                // Text size is read in pixels, truncated to int, scaled and set back in pixels;
                // this happens only when the view has layout params.
                txtview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResizePx(context, (int)txtview.getTextSize()));
            }

            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                if (mlp.leftMargin > 0) {
                    mlp.leftMargin = getResizePx(context, mlp.leftMargin);
                }

                if (mlp.rightMargin > 0) {
                    mlp.rightMargin = getResizePx(context, mlp.rightMargin);
                }

                if (mlp.topMargin > 0) {
                    mlp.topMargin = getResizePx(context, mlp.topMargin);
                }

                if (mlp.bottomMargin > 0) {
                    mlp.bottomMargin = getResizePx(context, mlp.bottomMargin);
                }
            }
        }

        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        // setPadding is skipped when every side is zero; otherwise zero sides stay zero and
        // positive sides are scaled.
        if ((paddingLeft + paddingRight + paddingTop + paddingBottom) > 0) {
            if (paddingLeft > 0) {
                paddingLeft = getResizePx(context, paddingLeft);
            }
            if (paddingRight > 0) {
                paddingRight = getResizePx(context, paddingRight);
            }
            if (paddingTop > 0) {
                paddingTop = getResizePx(context, paddingTop);
            }
            if (paddingBottom > 0) {
                paddingBottom = getResizePx(context, paddingBottom);
            }

            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public static int tranSize(Context context, int px) {
        //初始化显示数据
        DisplayMetrics dm = new DisplayMetrics();
        //获取应用程序资源
        Resources resourcess = context.getResources();
        //获取当前分辨率度量
        dm = resourcess.getDisplayMetrics();
        //获取窗口宽度
        int window_width = dm.widthPixels;

        //按750像素宽的设计稿换算，最小为1
        int tranSize = (int) (px * (window_width / 750F));
        // The cast truncates, so px 30 on a 1080-wide window gives 30 × 1.44 = 43.2, which becomes
        // 43. Any result of zero or below, including one from a negative px, becomes 1.
        if (tranSize <= 0) {
            tranSize = 1;
        }
        return tranSize;
    }

}
