package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.MyUtils;

import org.junit.Test;

import stub.server.StubServer;

/** Job: a group's articles from a notification (NotificationAdapter opens GroupArticleActivity). */
public class GroupArticleActivityTest extends DiscoverTestBase {

    @Test
    public void groupNotificationOpensTheGroupsArticles() {
        MainActivity main = startMain();
        waitFor("groups cached", () -> ACache.get(main).getAsString("GROUPS_CACHE") != null);
        GroupArticleActivity group = openBeautyGroup(main);
        View screen = group.getWindow().getDecorView();
        assertEquals("美妆护肤", ((TextView) group.findViewById(R.id.title_text)).getText().toString());
        waitText(screen, "防晒到底怎么涂才够");
        TextView follow = (TextView) group.findViewById(R.id.home_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));

        // an unfollow the server does not take changes nothing; the next one unfollows
        MyUtils.setMyInterestSize(group, 3);
        StubServer.fail("/index/discovery/sub");
        follow.performClick();
        advance(500);
        assertEquals(3, MyUtils.getMyInterestSize(group));
        StubServer.reset();
        follow.performClick();
        waitFor("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        assertEquals(2, MyUtils.getMyInterestSize(group));
    }

    /** Without the cached group list (its request failed), the group notification still opens the group. */
    @Test
    public void groupNotificationOpensTheGroupWithoutCachedGroups() {
        StubServer.fail("/index/discovery/groups");
        GroupArticleActivity group = openBeautyGroup(startMain());
        waitText(group.getWindow().getDecorView(), "防晒到底怎么涂才够");
    }

    /** The messages tab, its notifications, and the notification of the group 美妆护肤. */
    private GroupArticleActivity openBeautyGroup(MainActivity main) {
        View root = main.getWindow().getDecorView();
        byId(root, R.id.message_layout).performClick();
        tap(root, "通知");
        NotificationActivity notifications = next(main, NotificationActivity.class);
        tap(notifications.getWindow().getDecorView(), "美妆护肤分组有新文章");
        return next(notifications, GroupArticleActivity.class);
    }
}
