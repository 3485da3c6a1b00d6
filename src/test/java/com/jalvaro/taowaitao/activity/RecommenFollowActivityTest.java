package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.constant.UrlConstant;

import org.junit.Test;

/** Job 1, the full list of suggested users (RecommenFollowActivity), opened from the home feed. */
public class RecommenFollowActivityTest extends ScreenTestBase {

    @Test
    public void moreSuggestedUsersFollowAndUnfollow() throws Exception {
        MainActivity main = startMain();
        tap(root(main), "查看更多");
        RecommenFollowActivity more = next(main, RecommenFollowActivity.class);
        final View root = root(more);
        await("suggested users", () -> shows(root, "老王爱数码") && shows(root, "吃货小米") && shows(root, "旅行的猫"));
        final View follow = inRow(root, "吃货小米", R.id.follow_user_btn);
        follow.performClick();
        await("followed", () -> shows(follow, "已关注"));
        assertEquals("{\"data\":1}", server(UrlConstant.isFollowUser(UID, "7")));
        follow.performClick();
        await("unfollowed", () -> shows(follow, "+关注"));
        assertEquals("{\"data\":0}", server(UrlConstant.isFollowUser(UID, "7")));
    }
}
