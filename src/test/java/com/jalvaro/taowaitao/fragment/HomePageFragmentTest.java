/*
 * Tests the home tab of MainActivity: the feed and its suggested users, the daily topic screen
 * that opens by itself once a day, and following users when the server refuses. It also covers the
 * unread badge, restoring the chosen tab, paging with the back-to-top double tap, the one-time
 * tips and the press-back-twice exit. Tests use the stub server both to change its answers and to
 * read what it recorded. Robolectric's ActivityController drives lifecycles and restores.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.RecommendTopicActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.utils.SPUtils;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** The home feed of MainActivity (HomePageFragment) with its daily topic, suggested users, tips and badge. */
public class HomePageFragmentTest extends ScreenTestBase {

    @Test
    public void feedOpensDailyTopicByItselfAndFollowsSuggestedUser() throws Exception {
        mainOnTop();
        final MainActivity main = startMain();
        final View root = root(main);
        await("feed and suggested users", () -> shows(root, "这篇写得很清楚") && shows(root, "老王爱数码"));
        // With the feed loaded, the unread badge on the bottom bar is visible for the seeded user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.badge_view).getVisibility());

        // The daily topic screen is started without any tap, so the test only waits for the next
        // started activity.
        await("daily topic", () -> shadowOf(main).peekNextStartedActivity() != null);
        RecommendTopicActivity topic = next(main, RecommendTopicActivity.class);
        tap(root(topic), "周末去哪儿");
        Intent tag = shadowOf(topic).getNextStartedActivity();
        // Tapping a topic opens the tag page for tag id 24 with IS_SELECTED set.
        assertEquals("24", tag.getStringExtra(TagArticleActivity.TAG_ID));
        assertTrue(tag.getBooleanExtra(TagArticleActivity.IS_SELECTED, false));

        final View follow = inRow(root, "老王爱数码", R.id.follow_recommend_user_btn);
        follow.performClick();
        await("followed", () -> shows(follow, "已关注"));
        // The server's follow check for user id 6 now answers 1, so the follow reached it.
        assertEquals("{\"data\":1}", server(UrlConstant.isFollowUser(UID, "6")));
    }

    /** A follow or unfollow of a suggested user that the server refuses leaves the button and its next tap as they were. */
    @Test
    public void refusedFollowAndUnfollowOfSuggestedUserChangeNothing() {
        final MainActivity main = startMain();
        final View root = root(main);
        await("suggested users", () -> inRow(root, "老王爱数码", R.id.follow_recommend_user_btn) != null);
        final View follow = inRow(root, "老王爱数码", R.id.follow_recommend_user_btn);

        // An answer with errcode 1 refuses the follow; after the queue settles the button must
        // still read +关注, and after reset the next tap must follow normally.
        StubServer.answer("/index/uc/op/act/f", "{\"errcode\":1,\"data\":0}");
        follow.performClick();
        settle();
        assertTrue(shows(follow, "+关注"));
        StubServer.reset();
        follow.performClick();
        await("followed", () -> shows(follow, "已关注"));

        // The same check for unfollow: a refused answer keeps 已关注, and the retry unfollows.
        StubServer.answer("/index/uc/op/act/uf", "{\"errcode\":1,\"data\":0}");
        follow.performClick();
        settle();
        assertTrue(shows(follow, "已关注"));
        StubServer.reset();
        follow.performClick();
        await("unfollowed", () -> shows(follow, "+关注"));
    }

    private static int unread(String url) throws Exception {
        // Reads data.unread_num from the server's answer to one of the count URLs.
        return new JSONObject(server(url)).getJSONObject("data").getInt("unread_num");
    }

    /** The badge shows while any one of the four unread counts is above 0, whichever answer comes last. */
    @Test
    public void badgeShowsWhileOnlyCommentMessagesAreUnreadAndHidesWhenAllAreRead() throws Exception {
        // serving the lists of new likes, followers and notifications marks them read
        server(UrlConstant.getNewLikeList(UID, "0"));
        server(UrlConstant.getNewFollowList(UID, "0"));
        server(UrlConstant.getNotification(UID, "0"));
        assertEquals(0, unread(UrlConstant.getUnReadLikeNum(UID)) + unread(UrlConstant.getUnReadFollowNum(UID))
                + unread(UrlConstant.getUnReadNotificationNum(UID)));
        // Only the comment messages stay unread, so the badge depends on one count in four.
        assertTrue(unread(UrlConstant.getUnReadMessageNum(UID)) > 0);

        final List<String> answered = new CopyOnWriteArrayList<>();
        // Collects finished requests whose URL contains /message/ctn/, the four unread-count calls
        // a launch makes, so the test knows when every answer is in.
        MyApplication.getRequestQueue().addRequestFinishedListener(r -> {
            if (r.getUrl().contains("/message/ctn/")) {
                answered.add(r.getUrl());
            }
        });
        ActivityController<MainActivity> launch = launchMain();
        final View badge = launch.get().findViewById(R.id.badge_view);
        await("four unread counts", () -> answered.size() == 4);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Marks each message from the first page of up to 100 as read, so all four counts are now
        // 0.
        JSONArray messages = new JSONObject(server(UrlConstant.getMessageList(UID, "0", "100"))).getJSONArray("data");
        for (int i = 0; i < messages.length(); i++) {
            server(UrlConstant.setMessageRead(messages.getJSONObject(i).getString("mid")));
        }
        // Going through stop and restart back to resume makes the activity ask for the four counts
        // again, eight in all; with every count at 0 the badge is GONE.
        launch.pause().stop().restart().start().resume();
        await("four unread counts again", () -> answered.size() == 8);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void afterARestoreOnlyTheChosenTabShows() {
        ActivityController<MainActivity> before = launchMain();
        before.get().findViewById(R.id.found_layout).performClick();
        advance(100);
        Bundle saved = new Bundle();
        before.pause().stop().saveInstanceState(saved); // the system ends the app in the background
        // A new activity set up from the saved bundle restores its fragments; after switching to
        // the my tab and back home, only the home fragment may be visible, not the restored
        // discover one as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        main.findViewById(R.id.my_layout).performClick();
        advance(100);
        main.findViewById(R.id.home_page_layout).performClick();
        advance(100);
        List<android.support.v4.app.Fragment> shown = new ArrayList<>();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ((f instanceof HomePageFragment || f instanceof FoundFragment || f instanceof MyFragment) && f.isVisible()) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof HomePageFragment);
    }

    @Test
    public void dailyTopicOpensOnlyOnceADay() {
        mainOnTop();
        final MainActivity main = startMain();
        // getNextStartedActivity consumes the daily topic start, so the null check below sees only
        // starts made after the refresh.
        await("daily topic", () -> shadowOf(main).getNextStartedActivity() != null);
        final HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().findFragmentByTag("ONE");
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) main.findViewById(R.id.home_article_recyclerview)).getSwipeToRefresh();
        // Refreshing by hand with the spinner set, as a pull would, must not open the daily topic
        // again, and the flag IS_SHOW_HOME_RECOMMEND_TOPIC is saved as false.
        pull.setRefreshing(true);
        home.onRefresh();
        await("refreshed", () -> !pull.isRefreshing());
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse((Boolean) SPUtils.get(main, "IS_SHOW_HOME_RECOMMEND_TOPIC", true));
    }

    @Test
    public void aFailedPullKeepsEachCardOpeningItsArticle() {
        MainActivity main = startMain();
        final View root = root(main);
        final RecyclerView list = (RecyclerView) ((ExtendedRecyclerView) main.findViewById(R.id.home_article_recyclerview))
                .getSwipeToRefresh().getChildAt(0);
        // The first page holds 13 items, which the test waits for before it makes the server fail.
        await("first page", () -> list.getAdapter().getItemCount() == 13);
        StubServer.fail("/index/article");
        final HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().findFragmentByTag("ONE");
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) main.findViewById(R.id.home_article_recyclerview)).getSwipeToRefresh();
        pull.setRefreshing(true);
        home.onRefresh();
        await("refresh failed", () -> !pull.isRefreshing());
        // After the failed pull, a card's content area must still open the article with its own
        // title.
        inRow(root, "入门机械键盘怎么选：轴体一次说清", R.id.content_layout).performClick();
        assertEquals("入门机械键盘怎么选：轴体一次说清", openedTitle(main));
    }

    @Test
    public void scrollingToTheEndLoadsNextPageAndDoubleTapOnTitleGoesBackToTop() {
        MainActivity main = startMain();
        final View root = root(main);
        final RecyclerView list = (RecyclerView) ((ExtendedRecyclerView) main.findViewById(R.id.home_article_recyclerview))
                .getSwipeToRefresh().getChildAt(0);
        await("first page", () -> list.getAdapter().getItemCount() == 13);
        // Position 12 is the last of the first 13 items; reaching it asks for the next page.
        list.scrollToPosition(12);
        await("second page", () -> list.getAdapter().getItemCount() > 13);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await("article of page 2", () -> shows(root, "春日复古牛仔外套怎么穿"));

        View title = main.findViewById(R.id.title_text);
        // Two down events on the title with no delay between them count as a double tap, which
        // scrolls the list back to position 0.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            title.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        await("top", () -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }

    @Test
    public void tipsShowOnceAndBackTwiceLeaves() {
        MainActivity main = startMain();
        final View root = root(main);
        // The recommend tip shows first, and tapping 知道了 dismisses it.
        await("recommend tip", () -> shows(root, "点这里推荐你喜欢的文章"));
        tap(root, "知道了");
        assertFalse(shows(root, "点这里推荐你喜欢的文章"));
        // Four round trips between the message tab and the home tab bring up the invitation tip.
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.message_layout).performClick();
            main.findViewById(R.id.home_page_layout).performClick();
        }
        await("invitation tip", () -> shows(root, "点这里邀请好友一起来看"));

        // A new MainActivity must not show the recommend tip again, because its dismissal was
        // saved.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        advance(1000);
        assertFalse(shows(root(again), "点这里推荐你喜欢的文章"));

        // The first back press only shows a toast asking for a second press; the second press
        // finishes the activity.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", lastToast());
        assertFalse(again.isFinishing());
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
