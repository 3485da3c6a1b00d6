/*
 * Opens the "my" tab, finds the list of my recommendations, scrolls it to its last row and pulls
 * up there. The first pull must fetch the next page. Once the server has no more, the list shows a
 * "no more" toast and drops the load-more footer. A second pull must then show no toast at all.
 */
package com.jalvaro.taowaitao.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.beans.RecommendArticleBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "My" tab, my recommendations: pulling up at the end of the list asks for the next page, and stops when there is none. */
public class XListViewTest extends AppTestBase {

    /** The list of the "recommended" tab once it shows rows (null before). */
    private static XListView recommendList(View view) {
        // Depth-first: returns the first XListView whose adapter holds a RecommendArticleBean,
        // skipping any XListView that shows other items.
        if (view instanceof XListView) {
            XListView list = (XListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof RecommendArticleBean) {
                    return list;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                XListView found = recommendList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pullUp(XListView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The gesture starts 20 px above the list's bottom. Ten moves of 30 px, 10 ms apart, and
        // an up at 120 ms make a 300-px upward drag.
        float y = list.getHeight() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    @Test
    public void pullAtTheEndLoadsMoreThenStops() throws Exception {
        storeUser();
        final MainActivity activity = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.findViewById(R.id.my_layout).performClick();
        final View root = activity.getWindow().getDecorView();
        waitFor("my recommendations", () -> recommendList(root) != null);
        XListView list = recommendList(root);
        advance(100);
        // row 1 is the placeholder; out of touch mode a relayout detaches the 0-high pull header (row 0)
        assertEquals("pull-refresh header hidden", 0, list.getChildAt(1 - list.getFirstVisiblePosition()).getTop());
        // Scrolls 200 px at a time, at most ten times, until the last adapter row is on screen.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(200);
            advance(100);
        }
        // The last article and the load-more footer showing together means the bottom has been
        // reached.
        assertTrue(shows(list, "一件外套三种穿法") && shows(list, "查看更多"));

        pullUp(list);
        waitFor("end of list", () -> "没有更多了".equals(lastToast()));
        advance(500);
        assertFalse(shows(list, "查看更多"));

        int toasts = ShadowToast.shownToastCount();
        pullUp(list);
        // A real-time pause lets any background request the pull might start finish before the
        // clock moves on. The toast count must stay the same.
        Thread.sleep(300);
        advance(500);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
