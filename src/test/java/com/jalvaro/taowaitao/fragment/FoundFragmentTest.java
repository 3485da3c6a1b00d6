/*
 * Tests the discover tab's tab strip, where the pager shows a hot tab plus one tab per interest
 * group and the sort grid reorders them by drag. openFound opens the tab, tabs reads the pager's
 * titles as one comma-joined string, openSort shows the grid and drag moves its cells. A second
 * click on the sort button applies the order, which a newly built MainActivity must read back.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalvaro.taowaitao.DropGridView.CoolDragAndDropGridView;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The discover tab (FoundFragment): the hot tab, one tab per interest group, and reordering them. */
public class FoundFragmentTest extends ScreenTestBase {

    /**
     * Seven titles: the hot tab first, then the six groups in their seeded order.
     */
    private static final String SEED_ORDER = "热门,时尚穿搭,美妆护肤,家居生活,数码科技,美食探店,旅行攻略";

    private static FoundFragment openFound(MainActivity main) {
        main.findViewById(R.id.found_layout).performClick();
        advance(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoundFragment) {
                return (FoundFragment) f;
            }
        }
        // Thrown when the click did not add a FoundFragment within the 100 ms advanced.
        throw new AssertionError("no FoundFragment");
    }

    private static String tabs(FoundFragment found) {
        PagerAdapter adapter = found.viewPager.getAdapter();
        StringBuilder s = new StringBuilder();
        // A pager with no adapter yet yields an empty string, so awaiting a title list just keeps
        // polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            s.append(i == 0 ? "" : ",").append(adapter.getPageTitle(i));
        }
        return s.toString();
    }

    /** Long-presses grid cell from and drags it onto cell to, as a finger does. */
    private static void drag(CoolDragAndDropGridView grid, int from, int to) {
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
        // Holding past the long-press timeout, plus 100 ms of margin, puts the grid into drag mode
        // before the finger moves; each point sits 5 pixels inside a cell's top-left corner.
        advance(ViewConfiguration.getLongPressTimeout() + 100);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
    }

    private static CoolDragAndDropGridView openSort(final MainActivity main) {
        main.findViewById(R.id.sort_layout).performClick();
        final CoolDragAndDropGridView grid = (CoolDragAndDropGridView) main.findViewById(R.id.coolDragAndDropGridView);
        // Waits until all seven cells exist and the last is laid out, because drag reads cell
        // coordinates that are zero before layout.
        await("sort grid", () -> grid.getChildCount() == 7 && grid.getChildAt(6).getBottom() > 0);
        return grid;
    }

    @Test
    public void discoverShowsGroupTabsAndKeepsTheDraggedOrder() {
        final MainActivity main = startMain();
        final FoundFragment found = openFound(main);
        await("tabs", () -> tabs(found).equals(SEED_ORDER));
        ((SmartTabLayout) main.findViewById(R.id.viewpagertab)).getTabAt(4).performClick();
        await("group tab", () -> shows(root(main), "通勤降噪耳机横评"));

        // Dragging cell 4 onto cell 1 lifts 数码科技 out and inserts it at index 1, shifting indexes 1
        // to 3 right by one, which gives the moved order below.
        drag(openSort(main), 4, 1);
        main.findViewById(R.id.sort_layout).performClick();
        final String moved = "热门,数码科技,时尚穿搭,美妆护肤,家居生活,美食探店,旅行攻略";
        assertEquals(moved, tabs(found));

        // A new MainActivity must show the moved order, so the order has been saved, not only held
        // in the first activity.
        final FoundFragment again = openFound(Robolectric.buildActivity(MainActivity.class).setup().get());
        await("kept order", () -> tabs(again).equals(moved));
    }

    @Test
    public void hotTabStaysFirst() {
        final MainActivity main = startMain();
        final FoundFragment found = openFound(main);
        await("tabs", () -> tabs(found).equals(SEED_ORDER));
        CoolDragAndDropGridView grid = openSort(main);
        // Neither dragging the hot tab away from index 0 nor dragging another tab onto index 0 is
        // taken; the order stays the seed.
        drag(grid, 0, 2);
        drag(grid, 3, 0);
        main.findViewById(R.id.sort_layout).performClick();
        assertEquals(SEED_ORDER, tabs(found));
    }
}
