package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.ACache;

import org.junit.Test;

/** Job: a group's articles from a notification (NotificationAdapter opens GroupArticleActivity). */
public class GroupArticleActivityTest extends DiscoverTestBase {

    @Test
    public void groupNotificationOpensTheGroupsArticles() {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        waitFor("groups cached", () -> ACache.get(main).getAsString("GROUPS_CACHE") != null);
        byId(root, R.id.message_layout).performClick();
        tap(root, "通知");
        NotificationActivity notifications = next(main, NotificationActivity.class);
        tap(notifications.getWindow().getDecorView(), "美妆护肤分组有新文章");

        GroupArticleActivity group = next(notifications, GroupArticleActivity.class);
        View screen = group.getWindow().getDecorView();
        assertEquals("美妆护肤", ((TextView) group.findViewById(R.id.title_text)).getText().toString());
        waitText(screen, "防晒到底怎么涂才够");
        TextView follow = (TextView) group.findViewById(R.id.home_follow_btn);
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
    }
}
