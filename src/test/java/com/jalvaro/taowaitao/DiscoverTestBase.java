package com.jalvaro.taowaitao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvaro.taowaitao.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Finding and tapping what the user sees on the discover, topic, search and recommend screens. Lists
 * only hold the rows in view, so a search scrolls each shown list row by row as the user would.
 */
public abstract class DiscoverTestBase extends AppTestBase {

    /** MainActivity of the stored user, as the auto-login opens it. */
    protected static MainActivity startMain() {
        storeUser();
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Waits until a shown view under the root holds the text (scrolling lists), and returns it. */
    protected static View waitText(final View root, final String text) {
        final View[] found = new View[1];
        waitFor(text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = findScrolled(root, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps the text as the user does: the nearest clickable view holding it gets the click. */
    protected static void tap(View root, String text) {
        View v = waitText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The shown TextView under the root holding the text, scrolling shown lists to it; null if none. */
    protected static View findScrolled(View root, String text) {
        layout(root);
        View v = find(root, text);
        if (v != null) {
            return v;
        }
        for (View list : lists(root, new ArrayList<View>())) {
            int n = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                    : ((AbsListView) list).getCount();
            for (int i = 0; i < n; i++) {
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(i);
                } else {
                    ((AbsListView) list).setSelection(i);
                }
                layout(root);
                v = find(list, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The current page of a pager (other pages are laid out beside it). */
    protected static View currentPage(ViewPager pager) {
        layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The first list under the root that has an adapter. */
    protected static RecyclerView recycler(View root) {
        for (View list : lists(root, new ArrayList<View>())) {
            if (list instanceof RecyclerView) {
                return (RecyclerView) list;
            }
        }
        throw new AssertionError("no list shown");
    }


    /** The view of the id under the root, once what is pending on the main thread has run. */
    protected static View byId(View root, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(root);
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void layout(View root) {
        View top = root.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(top.getWidth() > 0 ? top.getWidth() : 480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(top.getHeight() > 0 ? top.getHeight() : 800, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
    }


    private static List<View> lists(View root, List<View> out) {
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if ((root instanceof RecyclerView && ((RecyclerView) root).getAdapter() != null) || root instanceof AbsListView) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }
}
