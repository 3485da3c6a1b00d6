/*
 * Covers the follow and fans screens reached from the my tab. A helper starts the main screen,
 * opens the my tab, waits for its follow count, taps an entry and returns the activity that opens.
 * Tests find follow buttons by the text in their row, tap them, and check the result on screen and
 * through the server's own endpoints. Other tests make chosen paths fail to show that failed taps
 * change nothing, or post to the server directly to add fans. MyUtils' interest count is compared
 * before and after the taps.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.MyFollowTopicFragment;
import com.jalvaro.taowaitao.utils.ACache;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;
import com.jalvaro.taowaitao.utils.MyUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stub.server.StubServer;

import java.util.concurrent.Callable;

import stub.server.StubServer;

/** Whom I follow (MyFollowActivity, users and topics) and my fans (FollowMeActivity), from the "my" tab. */
public class MyFollowActivityTest extends ScreenTestBase {

    /**
     * Waiting for "关注 3" shows the tab's data has loaded before the entry is tapped; entry picks
     * which screen to open and screen names the activity expected.
     */
    private static <T extends android.app.Activity> T fromMyTab(int entry, Class<T> screen) {
        final MainActivity main = startMain();
        main.findViewById(R.id.my_layout).performClick();
        await("my tab", () -> shows(root(main), "关注 3"));
        main.findViewById(entry).performClick();
        return next(main, screen);
    }

    @Test
    public void myFollowsListUsersAndTopicsAndUnfollow() throws Exception {
        MyFollowActivity follows = fromMyTab(R.id.my_follow_layout, MyFollowActivity.class);
        final View root = root(follows);
        await("followed users", () -> shows(root, "阿杰") && shows(root, "苏苏") && shows(root, "官方小编"));
        final View user = inRow(root, "阿杰", R.id.follow_user_btn);
        await("state", () -> shows(user, "已关注"));
        user.performClick();
        await("user unfollowed", () -> shows(user, "+关注"));
        // Asks the server whether UID follows user 4; {"data":0} after the unfollow and {"data":1}
        // after a follow-back.
        assertEquals("{\"data\":0}", server(UrlConstant.isFollowUser(UID, "4")));

        follows.findViewById(R.id.topic_layout).performClick();
        await("followed topics", () -> shows(root, "护肤心得"));
        final View topic = inRow(root, "护肤心得", R.id.follow_btn);
        topic.performClick();
        await("topic unfollowed", () -> shows(topic, "+关注"));
        // The server's first page of followed topics no longer holds the topic.
        assertFalse(server(UrlConstant.getFollowTopicList(UID, "0")).contains("护肤心得"));
    }

    /**
     * setDoOutput makes HttpURLConnection send a POST with the form as its body; the "\\A"
     * delimiter makes Scanner return the whole UTF-8 response as one token, and an empty response
     * would make next() throw.
     */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Eight new users follow me (as from other phones), so my fans fill a second page; on a short screen
     * the list's end comes into view, and asks for that page, only when scrolled to.
     */
    @Test
    @Config(qualifiers = "h400dp")
    public void fansPagingEndsWhenAPageFollowStateFails() throws Exception {
        // Registers eight users with phones ending 0 to 7, and each follows UID, so the fans list
        // needs more than one page.
        for (int i = 0; i < 8; i++) {
            String fan = new JSONObject(post(UrlConstant.RegisterUrl(), "user_name=1390000000" + i + "&password=x"))
                    .getJSONObject("rsm").getString("uid");
            post(UrlConstant.setfollowUser(), "uid=" + fan + "&fuid=" + UID + "&password=x");
        }
        FollowMeActivity fans = fromMyTab(R.id.my_fans_layout, FollowMeActivity.class);
        final RecyclerView rows = ArticleReadTest.list(root(fans), R.id.follow_me_recycler_view);
        // The first page must be fully loaded while the follow-state check still works, before
        // that check is made to fail.
        await("the first page", () -> rows.getAdapter().getItemCount() == 11);
        StubServer.fail("/index/uc/op/act/check");
        // On the 400dp-high screen set by @Config, only scrolling to item 10 brings the list's end
        // into view and requests the next page, whose follow-state check now fails.
        rows.scrollToPosition(10);
        await("paging ended", () -> rows.getAdapter().getItemViewType(rows.getAdapter().getItemCount() - 1) != 2015063009);
    }

    @Test
    public void anotherUsersTopicsShowWhatIFollowAlsoAfterAPull() {
        final MainActivity main = startMain();
        // Waiting for my cached topic ids means the follow states compared below can come from my
        // own follows.
        await("my follows cached", () -> ACache.get(main).getAsJSONArray("FOLLOW_TOPIC_ID_CACHE") != null);
        // User id "4" in INTENT_UID_KEY opens that user's follows instead of mine.
        MyFollowActivity follows = start(MyFollowActivity.class, new Intent(main, MyFollowActivity.class)
                .putExtra(MyFollowActivity.INTENT_UID_KEY, "4"));
        final View root = root(follows);
        follows.findViewById(R.id.topic_layout).performClick();
        // 阿杰 follows 时尚穿搭 as I do, and 数码科技 and 优衣库, which I do not
        await("阿杰's topics", () -> shows(root, "时尚穿搭") && shows(root, "数码科技") && shows(root, "优衣库"));
        MyFollowTopicFragment topics = fragment(follows, MyFollowTopicFragment.class);
        // A Callable lets the same check run before and after the pull, and it looks up the
        // buttons again each time, since the rows may be rebuilt.
        Callable<Boolean> myStates = () -> shows(inRow(root, "时尚穿搭", R.id.follow_btn), "已关注")
                && shows(inRow(root, "数码科技", R.id.follow_btn), "+关注")
                && shows(inRow(root, "优衣库", R.id.follow_btn), "+关注");
        await("my follow states", myStates);
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) root.findViewById(R.id.my_follow_topic_recycler_view))
                .getSwipeToRefresh();
        // Turning the indicator on and calling onRefresh directly imitates a pull; the indicator
        // going off shows the reload has finished.
        pull.setRefreshing(true);
        topics.onRefresh();
        await("refreshed", () -> !pull.isRefreshing());
        await("my follow states after the pull", myStates);
    }

    /** A follow or unfollow the server never took changes neither the row's state nor the interest count. */
    @Test
    public void failedTopicAndGroupTapsChangeNothing() throws Exception {
        MyFollowActivity follows = fromMyTab(R.id.my_follow_layout, MyFollowActivity.class);
        // A known starting count lets every later assertion be exact.
        MyUtils.setMyInterestSize(follows, 3); // as the discover tab stores it for the three seed groups
        final View root = root(follows);
        follows.findViewById(R.id.topic_layout).performClick();
        await("followed topics and groups", () -> shows(root, "护肤心得") && shows(root, "家居生活"));
        final View topic = inRow(root, "护肤心得", R.id.follow_btn);
        final View group = inRow(root, "家居生活", R.id.follow_btn);

        // Both the topic path and the group subscribe path fail, so neither tap's request is
        // taken.
        StubServer.fail("/index/tag/op", "/index/discovery/sub/");
        topic.performClick();
        group.performClick();
        // settle lets the failed requests finish before the count is checked, so an update after a
        // failure would show here.
        settle();
        assertEquals(3, MyUtils.getMyInterestSize(follows));

        StubServer.reset(); // the server takes requests again; the failed ones changed nothing there
        topic.performClick();
        await("topic unfollowed", () -> shows(topic, "+关注"));
        group.performClick();
        await("group unfollowed", () -> shows(group, "+关注"));
        // Two unfollows took the count from 3 to 2, so only one of them changed it.
        assertEquals(2, MyUtils.getMyInterestSize(follows));

        // The group is now unfollowed, and a failed tap to follow it again must leave both the
        // count and the button as they are.
        StubServer.fail("/index/discovery/sub/");
        group.performClick();
        settle();
        assertEquals(2, MyUtils.getMyInterestSize(follows));
        assertEquals("+关注", ((android.widget.TextView) group).getText().toString());
    }

    @Test
    public void fansListFollowsBack() throws Exception {
        FollowMeActivity fans = fromMyTab(R.id.my_fans_layout, FollowMeActivity.class);
        final View root = root(fans);
        await("fans", () -> shows(root, "阿杰") && shows(root, "苏苏") && shows(root, "老王爱数码"));
        final View back = inRow(root, "老王爱数码", R.id.follow_user_btn);
        // The button starts at +关注 because UID does not yet follow this fan.
        assertEquals("+关注", ((android.widget.TextView) back).getText().toString());
        back.performClick();
        await("followed back", () -> shows(back, "已关注"));
        assertEquals("{\"data\":1}", server(UrlConstant.isFollowUser(UID, "6")));
    }
}
