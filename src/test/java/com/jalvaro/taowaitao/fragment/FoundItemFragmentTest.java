/*
 * Tests a group's page on the discover screen: its header and articles, paging to the end, failed
 * and offline refreshes, and following or unfollowing the group. Unfollowing is refused when it
 * would leave fewer than two interests. openGroupTab starts MainActivity once, taps a tab's title
 * and returns the current pager page. fragmentOf finds that page's fragment so a refresh can be
 * called on it, and groups reads the followed group ids back from the stub server.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.DropGridView.Item;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** Jobs: a group's tab on the discover screen; follow and unfollow a group (refused below two). */
public class FoundItemFragmentTest extends DiscoverTestBase {

    private MainActivity main;
    private View root;

    /** The discover tab, then the tab of one group; returns that tab's page. */
    private View openGroupTab(String group) {
        // Launching only while main is null lets later calls reuse the same activity; a test sets
        // main to null to force a new one.
        if (main == null) {
            main = startMain();
            root = main.getWindow().getDecorView();
            byId(root, R.id.found_layout).performClick();
            waitText(root, "#复古");
        }
        tap(byId(root, R.id.viewpagertab), group);
        return currentPage((ViewPager) byId(root, R.id.viewpager));
    }

    @Test
    public void groupTabShowsItsHeaderAndArticles() {
        View page = openGroupTab("时尚穿搭");
        waitText(page, "5篇文章");
        assertEquals("时尚穿搭", ((TextView) page.findViewById(R.id.found_group_title)).getText().toString());
        waitText(page, "优衣库联名款值不值得买");
    }

    @Test
    public void unfollowingAGroupIsRefusedBelowTwoInterests() {
        View fashion = openGroupTab("时尚穿搭");
        // The seeded user follows three groups, and the button shows the followed text before it
        // is tapped.
        waitFor("three interests known", () -> MyUtils.getMyInterestSize(main) == 3);
        TextView follow = (TextView) fashion.findViewById(R.id.found_group_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        follow.performClick();
        waitFor("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        // Unfollowing 时尚穿搭 removes its id "1" from the server's list, leaving "2" and "3".
        assertEquals("[\"2\",\"3\"]", groups());

        View beauty = openGroupTab("美妆护肤");
        TextView follow2 = (TextView) beauty.findViewById(R.id.found_group_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow2.getText().toString()));
        follow2.performClick();
        // With two interests left, unfollowing 美妆护肤 would leave one, so the app shows the refusal
        // toast and the server's list stays the same.
        assertEquals("不能关注少于两项", lastToast());
        assertEquals("[\"2\",\"3\"]", groups());

        View again = openGroupTab("时尚穿搭");
        TextView follow3 = (TextView) again.findViewById(R.id.found_group_follow_btn);
        follow3.performClick();
        waitFor("followed again", () -> "已关注".equals(follow3.getText().toString()));
        // Following again appends "1" at the end of the list rather than restoring its first
        // place.
        assertEquals("[\"2\",\"3\",\"1\"]", groups());
    }

    /** The group page's fragment, as the pager holds it. */
    private FoundItemFragment fragmentOf(View page) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Matches by view identity, since the pager can hold several group fragments at once.
            if (f instanceof FoundItemFragment && f.getView() == page) {
                return (FoundItemFragment) f;
            }
        }
        throw new AssertionError("no group fragment");
    }

    @Test
    public void aGroupPagedPastItsLastArticleStopsAskingForMore() {
        View page = openGroupTab("时尚穿搭");
        waitText(page, "优衣库联名款值不值得买");
        final RecyclerView list = recycler(page);
        // the header and the group's five articles, without the load-more row
        waitFor("paging ended", () -> {
            // Each poll scrolls to the last row, lays out and advances 100 ms, so the list keeps
            // asking for more until the server runs out.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout(page);
            advance(100);
            return list.getAdapter().getItemCount() == 6;
        });
    }

    @Test
    public void aFailedPullKeepsEachRowOpeningItsArticle() {
        View page = openGroupTab("时尚穿搭");
        waitText(page, "优衣库联名款值不值得买");
        StubServer.fail("/index/discovery");
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) page.findViewById(R.id.found_item_recyclerview)).getSwipeToRefresh();
        pull.setRefreshing(true);
        // Refreshes by hand after marking the spinner running, as a pull would; once the stubbed
        // failure clears it, the row must still open its own article.
        fragmentOf(page).onRefresh();
        waitFor("refresh failed", () -> !pull.isRefreshing());
        tap(page, "优衣库联名款值不值得买");
        assertEquals("优衣库联名款值不值得买", openedTitle(main));
    }

    @Test
    public void aGroupOpenedOfflineStopsItsSpinnerAndAPullOnlineLoadsThatGroup() {
        openGroupTab("时尚穿搭");
        // the saved order puts 数码科技 second, so a tab's index is no longer its group's id
        List<Item> items = MyUtils.getMyItems(main);
        // Moves index 4 to index 1, so 数码科技 sits second and 时尚穿搭 moves from tab 1 to tab 2 while
        // its group id stays "1".
        items.add(1, items.remove(4));
        MyUtils.setMyItems(main, items);
        // Clearing main makes the next call start a new MainActivity that reads the saved order.
        main = null;
        openGroupTab("热门");

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Keeps the online network info so it can be put back after the offline open.
        shadowOf(network).setActiveNetworkInfo(null);
        View page = openGroupTab("时尚穿搭");
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) page.findViewById(R.id.found_item_recyclerview)).getSwipeToRefresh();
        assertFalse(pull.isRefreshing());

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, a refresh must load 时尚穿搭 itself, shown by its title and article count, so
        // the page asks for its own group and not the one at its tab index.
        fragmentOf(page).onRefresh();
        waitText(page, "5篇文章");
        assertEquals("时尚穿搭", ((TextView) page.findViewById(R.id.found_group_title)).getText().toString());
    }

    /** An unfollow of the group that the server never took changes neither the button nor the count. */
    @Test
    public void failedGroupUnfollowTapChangesNothing() {
        View fashion = openGroupTab("时尚穿搭");
        waitFor("three interests known", () -> MyUtils.getMyInterestSize(main) == 3);
        TextView follow = (TextView) fashion.findViewById(R.id.found_group_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        final List<String> answered = new CopyOnWriteArrayList<>();
        // Records the URL of every request the queue finishes, failed ones included, so the test
        // can wait for the refused unfollow to come back.
        MyApplication.getRequestQueue().addRequestFinishedListener(r -> answered.add(r.getUrl()));

        StubServer.fail("/index/discovery/sub/");
        follow.performClick();
        // Waits for that exact unfollow request for group "1"; the interest count must still be
        // three afterwards.
        waitFor("refused", () -> answered.contains(UrlConstant.setUnFollowGroup(UID, "1")));
        assertEquals(3, MyUtils.getMyInterestSize(main));
        StubServer.reset(); // the server takes requests again; the failed one changed nothing there
        follow.performClick();
        waitFor("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        assertEquals(2, MyUtils.getMyInterestSize(main));
    }

    private static String groups() {
        try {
            // Returns the followed group ids as the JSON array text of the server's answer, for
            // example ["2","3"], so order matters in comparisons; a malformed answer fails the
            // test.
            return new JSONObject(server(UrlConstant.getLikeTopicList(UID))).getJSONObject("data").getJSONArray("group_list").toString();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
