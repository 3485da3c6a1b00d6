/*
 * Robolectric tests that open the discover tab's sort panel, drag its cells with synthetic touch
 * events and check the new order in three places: the grid, the pager's tab strip, and the items
 * MyUtils stores. openSortPanel has to run first. It stores the user, starts MainActivity,
 * switches to the discover tab, waits for seven groups, picks a pager page and opens the sort
 * panel until every cell is laid out. drag and texts both depend on that layout, because touch
 * aims at cell bounds and texts reads each cell's label.
 */
package com.jalvaro.taowaitao.DropGridView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.utils.MyUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Discover tab: long-press drag in the sort panel reorders the group tabs; the fixed first tab never moves. */
public class CoolDragAndDropGridViewTest extends AppTestBase {

    /**
     * Sends one event of the given action at the centre of the cell. The centre is taken from the
     * cell's bounds in grid coordinates, so a cell spanning left 0 to right 100 is touched at x
     * 50.
     */
    private static void touch(View grid, int action, View cell) {
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(ev);
        // MotionEvent.obtain takes events from a shared pool, so each one is recycled once the
        // grid has handled it.
        ev.recycle();
    }

    /** Long-presses cell from, moves the finger onto cell to and lifts it. */
    private static void drag(ViewGroup grid, int from, int to) {
        // The target is looked up before any event is sent, so the move and the lift land on the
        // same view whatever the grid does to its children during the drag.
        View target = grid.getChildAt(to);
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(from));
        // The finger stays down for 800 ms of clock, longer than a long press needs, so the grid
        // starts a drag instead of treating the move as a plain touch.
        advance(800);
        touch(grid, MotionEvent.ACTION_MOVE, target);
        touch(grid, MotionEvent.ACTION_UP, target);
        // Lets work posted after the lift run before the next drag or assertion reads the
        // children.
        advance(100);
    }

    private static List<String> texts(ViewGroup parent, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A child is either the TextView itself or holds it under id. If a child has neither,
            // the cast gives null and getText throws.
            texts.add(((TextView) (child.getId() == id ? child : child.findViewById(id))).getText().toString());
        }
        return texts;
    }

    /** The discover tab of the stored user, on this group page, with the sort panel open and laid out. */
    private static MainActivity openSortPanel(int page) {
        storeUser();
        final MainActivity activity = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.findViewById(R.id.found_layout).performClick();
        // The grid's adapter must hold seven entries, the number of names the expected order
        // lists.
        waitFor("discover groups", () -> ((CoolDragAndDropGridView) activity.findViewById(R.id.coolDragAndDropGridView))
                .getAdapter().getCount() == 7);
        final CoolDragAndDropGridView grid = (CoolDragAndDropGridView) activity.findViewById(R.id.coolDragAndDropGridView);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        activity.findViewById(R.id.sort_layout).performClick();
        // A positive bottom on the last child shows that layout has run, so the bounds touch reads
        // are real rather than all zero.
        waitFor("sort panel laid out", () -> grid.getChildCount() == 7 && grid.getChildAt(6).getBottom() > 0);
        return activity;
    }

    @Test
    public void dragMovesAGroupAndKeepsTheFirstTabFixed() {
        final MainActivity activity = openSortPanel(0);
        final CoolDragAndDropGridView grid = (CoolDragAndDropGridView) activity.findViewById(R.id.coolDragAndDropGridView);

        // The second drag drops onto the fixed first cell and the third starts from it. The
        // expected order still begins with the same first tab, which shows that neither drag moved
        // it.
        drag(grid, 2, 4);
        drag(grid, 3, 0);
        drag(grid, 0, 5);
        String order = "[热门, 时尚穿搭, 家居生活, 数码科技, 美妆护肤, 美食探店, 旅行攻略]";
        assertEquals(order, texts(grid, R.id.drag_btn).toString());

        // Tapping drag_bg applies the order, and the same sequence must then appear in the tab
        // strip and in the items MyUtils returns.
        activity.findViewById(R.id.drag_bg).performClick();
        advance(100);
        // The tab strip is the first child of the viewpagertab layout, and its children are the
        // tab views holding tab_title_tv.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        assertEquals(order, texts(tabStrip, R.id.tab_title_tv).toString());
        List<String> saved = new ArrayList<String>();
        for (Item item : MyUtils.getMyItems(activity)) {
            saved.add(item.getInterestBean().getGroup());
        }
        assertEquals(order, saved.toString());
    }

    @Test
    public void theSelectedTabsHighlightFollowsItWhenDragged() {
        // Opening on page 2 makes the group in the third cell the selected tab, so that cell
        // starts highlighted.
        final CoolDragAndDropGridView grid = (CoolDragAndDropGridView) openSortPanel(2).findViewById(R.id.coolDragAndDropGridView);
        assertTrue(highlighted(grid.getChildAt(2)));

        drag(grid, 2, 4);
        // After the group at index 2 is dragged to index 4, only index 4 may be highlighted. The
        // highlight follows the selected group, not its old position.
        assertEquals(Arrays.asList(false, false, false, false, true, false, false),
                Arrays.asList(highlighted(grid.getChildAt(0)), highlighted(grid.getChildAt(1)), highlighted(grid.getChildAt(2)),
                        highlighted(grid.getChildAt(3)), highlighted(grid.getChildAt(4)), highlighted(grid.getChildAt(5)),
                        highlighted(grid.getChildAt(6))));
    }

    /** Whether the cell's button shows the selected tab's yellow. */
    private static boolean highlighted(View cell) {
        // getCurrent resolves a state-list background to the drawable shown in the cell's present
        // state. Only a GradientDrawable has a single colour to compare.
        Drawable background = cell.findViewById(R.id.drag_btn).getBackground().getCurrent();
        return background instanceof GradientDrawable
                && ((GradientDrawable) background).getColor().getDefaultColor() == 0xFFFFBF01;
    }
}
