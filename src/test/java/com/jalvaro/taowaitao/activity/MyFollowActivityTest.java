package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.constant.UrlConstant;

import org.junit.Test;

/** Job 6: whom I follow (MyFollowActivity, users and topics) and my fans (FollowMeActivity), from the "my" tab. */
public class MyFollowActivityTest extends ScreenTestBase {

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
        assertEquals("{\"data\":0}", server(UrlConstant.isFollowUser(UID, "4")));

        follows.findViewById(R.id.topic_layout).performClick();
        await("followed topics", () -> shows(root, "护肤心得"));
        final View topic = inRow(root, "护肤心得", R.id.follow_btn);
        topic.performClick();
        await("topic unfollowed", () -> shows(topic, "+关注"));
        assertFalse(server(UrlConstant.getFollowTopicList(UID, "0")).contains("护肤心得"));
    }

    @Test
    public void fansListFollowsBack() throws Exception {
        FollowMeActivity fans = fromMyTab(R.id.my_fans_layout, FollowMeActivity.class);
        final View root = root(fans);
        await("fans", () -> shows(root, "阿杰") && shows(root, "苏苏") && shows(root, "老王爱数码"));
        final View back = inRow(root, "老王爱数码", R.id.follow_user_btn);
        assertEquals("+关注", ((android.widget.TextView) back).getText().toString());
        back.performClick();
        await("followed back", () -> shows(back, "已关注"));
        assertEquals("{\"data\":1}", server(UrlConstant.isFollowUser(UID, "6")));
    }
}
