/*
 * Converts between dp, sp and pixels using a density scale that the constructor stores in static
 * fields, and scales pixel sizes by a window-to-layout width ratio. The instance methods read that
 * static scale, so a constructor call must come first; until then scale is 0 and dip2px and sp2px
 * return 0 for any input.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    private static DisplayMetrics dm;

    private static float dmDensityDpi = 0.0f;
    private static float scale = 0.0f;


    public DensityUtil(Context cx) {

        dm = new DisplayMetrics();
        dm = cx.getApplicationContext().getResources().getDisplayMetrics();
        setDmDensityDpi(dm.densityDpi);
        // densityDpi / 160 gives the scale: at 480 dpi it is 3, so dip2px(10) is (int)(30 + 0.5) =
        // 30.
        scale = getDmDensityDpi() / 160;

    }

    public float getDmDensityDpi() {
        return dmDensityDpi;
    }

    public void setDmDensityDpi(float dmDensityDpi) {
        DensityUtil.dmDensityDpi = dmDensityDpi;
    }




    public  int dip2px(float dipValue) {

        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public int px2dip(float pxValue) {

        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     */
    public int px2dip2px(float pxValue) {

        // Divides by a fixed 1.5 before scaling and truncates without rounding, so at scale 3 an
        // input of 30 gives 60.
        return (int) (pxValue / 1.5 * scale);
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public int px2sp(float pxValue) {

        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public int sp2px(float spValue) {

        return (int) (spValue * scale + 0.5f);
    }

    @Override
    public String toString() {

        return " dmDensityDpi:" + dmDensityDpi;
    }

    public static int tranSize(int px) {
        // Scales px by MyUtils.window_width / MyUtils.layout_width and raises any result of 0 or
        // less to 1, so a size never ends up as 0 pixels.
        int tranSize = (int) (px * ((float) MyUtils.window_width / MyUtils.layout_width));
        if (tranSize <= 0)
            tranSize = 1;
        return tranSize;
    }
}
