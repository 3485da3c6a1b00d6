/*
 * Checks the "my" tab of the main screen: the header, the follow and fan counts, my recommended
 * and collected articles, and where each entry leads. Entry taps are checked through the intents
 * the main screen starts. One test deletes a recommendation through its confirmation dialog, then
 * checks the list, the server and the row that moves up. Another unfollows a user from the follow
 * list while the main screen is stopped, then resumes it and expects the count and lists to load
 * again.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.activity.AboutUSActivity;
import com.jalvaro.taowaitao.activity.EditPersonalMessageActivity;
import com.jalvaro.taowaitao.activity.FollowMeActivity;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.MyFollowActivity;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fb.ConversationListActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The "my" tab (MyFragment) with my header, my recommended and collected articles, and its entries. */
public class MyFragmentTest extends ScreenTestBase {

    private static Intent started(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity takes the intent out of its queue, so each call
        // returns the intent started by this click rather than an older one.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void myTabShowsProfileMyArticlesAndEntries() {
        final MainActivity main = startMain();
        main.findViewById(R.id.my_layout).performClick();
        final View root = root(main);
        await("header and my recommendations", () -> shows(root, "林小白") && shows(root, "爱穿搭，也爱收纳")
                && shows(root, "关注 3") && shows(root, "粉丝 3") && shows(root, "复古连衣裙的面料知识"));
        main.findViewById(R.id.my_collect_tab).performClick();
        await("my collections", () -> shows(root, "入门机械键盘怎么选"));

        assertEquals(EditPersonalMessageActivity.class.getName(), started(main, R.id.my_edit_btn).getComponent().getClassName());
        Intent follows = started(main, R.id.my_follow_layout);
        assertEquals(MyFollowActivity.class.getName(), follows.getComponent().getClassName());
        // Both follow screens must be told whose list to show: the test's UID, under each screen's
        // own extra key.
        assertEquals(UID, follows.getStringExtra(MyFollowActivity.INTENT_UID_KEY));
        Intent fans = started(main, R.id.my_fans_layout);
        assertEquals(FollowMeActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(UID, fans.getStringExtra(FollowMeActivity.INTENT_UID_KEY));
        assertEquals(ConversationListActivity.class.getName(), started(main, R.id.my_feedback_layout).getComponent().getClassName());
        // About is opened with next instead of started because its screen's text is checked, not
        // only the intent.
        main.findViewById(R.id.my_about_layout).performClick();
        assertTrue(shows(root(next(main, AboutUSActivity.class)), "版本"));
    }

    @Test
    public void deletingOneOfMyRecommendationsRemovesItHereAndOnTheServer() throws Exception {
        final MainActivity main = startMain();
        main.findViewById(R.id.my_layout).performClick();
        final View root = root(main);
        await("my recommendations", () -> shows(root, "复古连衣裙的面料知识"));
        inRow(root, "复古连衣裙的面料知识", R.id.more).performClick();
        // The delete confirmation is a dialog, so its buttons are found under the latest dialog's
        // decor view.
        tap(root(ShadowDialog.getLatestDialog()), "确认删除");
        await("deleted", () -> "删除成功".equals(lastToast()));
        assertFalse(shows(root, "复古连衣裙的面料知识"));
        assertTrue(shows(root, "韩系复古妆容搭配格纹衬衫"));
        // The server's first page of my recommendations must no longer list the quoted id "118".
        assertFalse(server(UrlConstant.getRecommendArticle(UID, "0")).contains("\"118\""));
        // the row that moved up into the deleted one's place opens its own article
        inRow(root, "韩系复古妆容搭配格纹衬衫", R.id.container).performClick();
        assertEquals("韩系复古妆容搭配格纹衬衫", openedTitle(main));
    }

    @Test
    public void comingBackToMyTabReloadsCountsAndLists() {
        ActivityController<MainActivity> controller = launchMain();
        final MainActivity main = controller.get();
        main.findViewById(R.id.my_layout).performClick();
        final View root = root(main);
        await("my tab", () -> shows(root, "关注 3") && shows(root, "复古连衣裙的面料知识"));
        main.findViewById(R.id.my_follow_layout).performClick();
        controller.pause().stop();
        final View follows = root(next(main, MyFollowActivity.class));
        await("followed users", () -> shows(inRow(follows, "阿杰", R.id.follow_user_btn), "已关注"));
        // The same button view is kept so that the unfollow wait below reads its text after the
        // click.
        final View user = inRow(follows, "阿杰", R.id.follow_user_btn);
        user.performClick();
        await("unfollowed", () -> shows(user, "+关注"));

        controller.restart().start().resume();
        // Unfollowing one of the three followed users makes the reloaded header read 关注 2.
        await("reloaded", () -> shows(root, "关注 2") && shows(root, "复古连衣裙的面料知识"));
    }

    private static View root(android.app.Dialog dialog) {
        // A dialog has no activity root, so the decor view of its window serves as one.
        return dialog.getWindow().getDecorView();
    }
}
