/*
 * Drives the suggested-users screen end to end under Robolectric against the stub server. Each
 * test opens the home screen, taps "查看更多" and takes the RecommenFollowActivity it started. The
 * tests check three things: following and unfollowing a row flips its button text and the server's
 * follow record, a pull-to-refresh keeps each row's reason text, and the refresh spinner stops
 * even when the follow-state request fails.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;

import org.junit.Test;

import stub.server.StubServer;

/** The full list of suggested users (RecommenFollowActivity), opened from the home feed. */
public class RecommenFollowActivityTest extends ScreenTestBase {

    @Test
    public void moreSuggestedUsersFollowAndUnfollow() throws Exception {
        MainActivity main = startMain();
        tap(root(main), "查看更多");
        RecommenFollowActivity more = next(main, RecommenFollowActivity.class);
        final View root = root(more);
        await("suggested users", () -> shows(root, "老王爱数码") && shows(root, "吃货小米") && shows(root, "旅行的猫"));
        // The button is found inside the row of that user, so both clicks act on that row only;
        // the server record checked below is keyed by UID and "7".
        final View follow = inRow(root, "吃货小米", R.id.follow_user_btn);
        follow.performClick();
        await("followed", () -> shows(follow, "已关注"));
        // The server's own record is read back after each click: 1 once followed and 0 after the
        // second click, so the button text alone is not trusted.
        assertEquals("{\"data\":1}", server(UrlConstant.isFollowUser(UID, "7")));
        follow.performClick();
        await("unfollowed", () -> shows(follow, "+关注"));
        assertEquals("{\"data\":0}", server(UrlConstant.isFollowUser(UID, "7")));
    }

    @Test
    public void rowsKeepTheirReasonAfterAPull() {
        MainActivity main = startMain();
        tap(root(main), "查看更多");
        final RecommenFollowActivity more = next(main, RecommenFollowActivity.class);
        final View root = root(more);
        await("suggested users", () -> shows(root, "吃货小米"));
        assertEquals("推荐了3篇文章", reason(root));
        final SwipeRefreshLayout pull =
                ((ExtendedRecyclerView) more.findViewById(R.id.recommend_follow_recycler_view)).getSwipeToRefresh();
        // The spinner is turned on by hand before onRefresh is called directly, as a swipe would
        // do; the wait below then needs the screen itself to turn it off.
        pull.setRefreshing(true);
        more.onRefresh();
        await("refreshed", () -> !pull.isRefreshing() && shows(root, "吃货小米"));
        assertEquals("推荐了3篇文章", reason(root));
    }

    @Test
    public void spinnerStopsWhenTheFollowStateFails() {
        MainActivity main = startMain();
        tap(root(main), "查看更多");
        // The failure is set before the screen is taken with next(), so its follow-state request
        // fails.
        StubServer.fail("/index/uc/op/act/check");
        RecommenFollowActivity more = next(main, RecommenFollowActivity.class);
        final SwipeRefreshLayout pull =
                ((ExtendedRecyclerView) more.findViewById(R.id.recommend_follow_recycler_view)).getSwipeToRefresh();
        await("the spinner stops", () -> !pull.isRefreshing());
    }

    /**
     * Reads the reason text shown in the row of 吃货小米.
     */
    private static String reason(View root) {
        return ((TextView) inRow(root, "吃货小米", R.id.follow_user_info)).getText().toString();
    }
}
