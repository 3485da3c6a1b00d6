/*
 * These tests cover another user's page, opened by tapping an avatar in the home feed. They rely
 * on helpers from ScreenTestBase: root gives an activity's view tree, shows looks for a text,
 * await polls until a condition holds, and inRow finds a view inside the row that holds a text.
 * The checks cover the follow toggle with its fan count, the collected tab, the follow and fan
 * list screens, and rows that must keep opening their own articles after a second user page has
 * been opened. They also check that a recreated page keeps its articles and that the stored user's
 * own page differs.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.constant.UrlConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Another user's page (UserCenterActivity), opened from an avatar in the home feed. */
public class UserCenterActivityTest extends ScreenTestBase {

    @Test
    public void avatarOpensUserPageWithFollowToggleCountsAndArticles() throws Exception {
        MainActivity main = startMain();
        final View feed = root(main);
        await("feed", () -> shows(feed, "这篇写得很清楚"));
        // The avatar is found inside the feed row whose text matches, so it opens that row's
        // author.
        inRow(feed, "这篇写得很清楚", R.id.home_user_icon).performClick();
        UserCenterActivity user = next(main, UserCenterActivity.class);
        final View root = root(user);
        final View follow = user.findViewById(R.id.user_center_follow_btn);
        // The header and the first article all load asynchronously, so a single await checks them
        // together.
        await("header", () -> shows(root, "苏苏") && shows(root, "敏感肌护肤记录") && shows(root, "关注 1")
                && shows(root, "粉丝 1") && shows(follow, "已关注") && shows(root, "防晒到底怎么涂才够"));

        follow.performClick();
        await("unfollowed", () -> shows(follow, "+关注") && shows(root, "粉丝 0"));
        // After unfollowing, the server's follow check for user 5 must answer 0.
        assertEquals("{\"data\":0}", server(UrlConstant.isFollowUser(UID, "5")));
        follow.performClick();
        await("followed", () -> shows(follow, "已关注") && shows(root, "粉丝 1"));

        user.findViewById(R.id.user_center_collect_tab).performClick();
        await("collected", () -> shows(root, "小户型极简收纳的十个细节"));
        user.findViewById(R.id.user_center_follow_layout).performClick();
        // getNextStartedActivity consumes the pending intent, so the fans click below is read as
        // the next one.
        Intent follows = shadowOf(user).getNextStartedActivity();
        assertEquals(MyFollowActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals("5", follows.getStringExtra(MyFollowActivity.INTENT_UID_KEY));
        user.findViewById(R.id.user_center_fans_layout).performClick();
        Intent fans = shadowOf(user).getNextStartedActivity();
        assertEquals(FollowMeActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals("5", fans.getStringExtra(FollowMeActivity.INTENT_UID_KEY));
    }

    @Test
    public void rowsOpenThisUsersArticlesAfterAnotherUsersPageWasOpened() {
        MainActivity main = startMain();
        final View feed = root(main);
        await("feed", () -> shows(feed, "这篇写得很清楚"));
        inRow(feed, "这篇写得很清楚", R.id.home_user_icon).performClick();
        UserCenterActivity first = next(main, UserCenterActivity.class);
        final View root = root(first);
        await("first page", () -> shows(root, "防晒到底怎么涂才够"));

        // A second page, for user 6, is started while the first page stays alive.
        final View other = root(start(UserCenterActivity.class,
                new Intent(first, UserCenterActivity.class).putExtra(UserCenterActivity.INTENT_USER_ID_KEY, "6")));
        await("second page", () -> shows(other, "桌面改造：从键盘到灯光"));

        // A row on the first page must still open its own user's article even though the second
        // page loaded later.
        inRow(root, "防晒到底怎么涂才够", R.id.container).performClick();
        assertEquals("防晒到底怎么涂才够", openedTitle(first));
    }

    @Test
    public void articlesStayWhenTheSystemRecreatesThePage() {
        storeUser();
        // setup runs the page through create, start and resume before the first check.
        ActivityController<UserCenterActivity> page = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class)
                        .putExtra(UserCenterActivity.INTENT_USER_ID_KEY, "6")).setup();
        final View before = root(page.get());
        await("page", () -> shows(before, "桌面改造：从键盘到灯光"));

        // recreate destroys the activity and builds a new one from saved state, so page.get() then
        // returns a different instance.
        page.recreate();
        final View root = root(page.get());
        await("recreated page", () -> shows(root, "桌面改造：从键盘到灯光"));
    }

    @Test
    public void myOwnPageHasNoFollowButtonButLetsMeDeleteRecommendations() {
        MainActivity main = startMain();
        final View feed = root(main);
        await("feed", () -> shows(feed, "棉、麻、丝的手感和打理方法"));
        inRow(feed, "棉、麻、丝的手感和打理方法", R.id.home_user_icon).performClick();
        UserCenterActivity user = next(main, UserCenterActivity.class);
        final View root = root(user);
        await("my page", () -> shows(root, "复古连衣裙的面料知识"));
        // On the stored user's own page the follow button is GONE.
        assertEquals(View.GONE, user.findViewById(R.id.user_center_follow_btn).getVisibility());
        // On the stored user's own page each article row shows its more button, and the test
        // checks this for one row.
        assertEquals(View.VISIBLE, inRow(root, "复古连衣裙的面料知识", R.id.more).getVisibility());
    }
}
