/*
 * Builds a two-level view tree on a 540-px-wide screen and checks that doResize scales each size,
 * margin and text size by 540 / 750 = 0.72.
 */
package com.jalvaro.taowaitao.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every screen sizes its layout for a 750-px-wide design through LayoutUtils.doResize. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp-mdpi")
public class LayoutUtilsTest {

    @Test
    public void doResizeScalesSizesMarginsAndTextOfNestedViews() {
        Context context = RuntimeEnvironment.getApplication();
        // At mdpi, 1 dp is one pixel, so the w540dp qualifier gives the 540-px width that the
        // expected numbers rest on.
        assertEquals(540, context.getResources().getDisplayMetrics().widthPixels);
        FrameLayout root = new FrameLayout(context);
        LinearLayout inner = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 100;
        inner.addView(text, lp);
        root.addView(inner, new FrameLayout.LayoutParams(750, 150));

        LayoutUtils.doResize(context, root);

        // Worked numbers: 750 → 540, 150 → 108, 300 → 216 and a 100 margin → 72. WRAP_CONTENT is a
        // flag, not a size, and stays as it was.
        assertEquals(540, inner.getLayoutParams().width);
        assertEquals(108, inner.getLayoutParams().height);
        assertEquals(216, text.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        assertEquals(72, lp.leftMargin);
        // 30 px × 0.72 = 21.6, yet 21 is expected, so the scaled text size ends up cut to a whole
        // pixel.
        assertEquals(21f, text.getTextSize(), 0.01f);
    }
}
