/*
 * This test opens the brand list from the discover tab and checks how the rows are grouped. It
 * joins every adapter row's tag name into one string, which shows the letter rows placed among the
 * brands. It then focuses the window so the side index gets built, and touches the index at a
 * computed height to make the letter tip appear. Finally it taps a brand to open its topic page.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.SortBean;

import org.junit.Test;

/** Job: browse by category, brand or origin (SortListActivity from the discover grid). */
public class SortListActivityTest extends DiscoverTestBase {

    @Test
    public void brandsAreGroupedByPinyinLetterAndTheIndexJumpsToALetter() {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        tap(root, "品牌");
        SortListActivity sort = next(main, SortListActivity.class);
        View screen = sort.getWindow().getDecorView();
        assertEquals("品牌", ((TextView) sort.findViewById(R.id.title_text)).getText().toString());

        waitText(screen, "无印良品");
        ListView list = (ListView) sort.findViewById(R.id.listView);
        StringBuilder rows = new StringBuilder();
        // Letter headers are SortBean rows as well, so reading getTagname from every adapter
        // position yields headers and brands in display order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(((SortBean) list.getAdapter().getItem(i)).getTagname()).append(' ');
        }
        assertEquals("W 无印良品 Y 宜家 优衣库 ", rows.toString());

        // the side index, built once the window has focus: touching the letter Y shows it
        screen.dispatchWindowFocusChanged(true);
        View index = sort.findViewById(R.id.sort_layout);
        // The index height is split into 27 equal slots. A y of 25.5 slots is the middle of the
        // slot at index 25; for a 540-pixel index that is 20 × 25.5 = 510.
        float letter = index.getHeight() / 27f;
        long now = SystemClock.uptimeMillis();
        // An x of 5 pixels places the touch just inside the index's left edge.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letter * 25.5f, 0));
        TextView tip = (TextView) sort.findViewById(R.id.sort_tip_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Y", tip.getText().toString());

        tap(screen, "优衣库");
        TagArticleActivity tag = next(sort, TagArticleActivity.class);
        waitText(tag.getWindow().getDecorView(), "基础款的选购心得");
    }
}
