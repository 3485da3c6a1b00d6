/*
 * Opens the messages tab of the main screen, waits for the four unread badges, and follows each
 * row to its list screen. A second test leaves the main screen stopped while the followers list is
 * open. On coming back, the badge of the list just read must disappear while the others keep their
 * numbers. Badge text is read through count, which treats a hidden badge as empty.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.ScreenTestBase;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.MessageActivity;
import com.jalvaro.taowaitao.activity.NewFollowActivity;
import com.jalvaro.taowaitao.activity.NewLikeActivity;
import com.jalvaro.taowaitao.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The messages tab (MessageFragment) with its four unread counts, each row opening its list. */
public class MessageFragmentTest extends ScreenTestBase {

    private static String count(MainActivity main, int id) {
        TextView tv = (TextView) main.findViewById(id);
        // A badge that is not VISIBLE counts as "", so an emptied count and a hidden one read
        // alike.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void messagesTabShowsUnreadCountsAndOpensEachList() {
        final MainActivity main = startMain();
        main.findViewById(R.id.message_layout).performClick();
        // All four counts are tested in one condition, so the wait lasts until every badge has
        // loaded.
        await("unread counts", () -> count(main, R.id.message_comment_num).equals("2")
                && count(main, R.id.message_like_num).equals("4") && count(main, R.id.message_follow_num).equals("3")
                && count(main, R.id.message_notification_num).equals("5"));

        main.findViewById(R.id.message_comment_layout).performClick();
        final View comments = root(next(main, MessageActivity.class));
        await("comments", () -> shows(comments, "同款已入，很百搭"));
        main.findViewById(R.id.message_like_layout).performClick();
        final View likes = root(next(main, NewLikeActivity.class));
        await("likes", () -> shows(likes, "老王爱数码"));
        main.findViewById(R.id.message_follow_layout).performClick();
        final View follows = root(next(main, NewFollowActivity.class));
        await("new followers", () -> shows(follows, "阿杰"));
        main.findViewById(R.id.message_notification_layout).performClick();
        final View notices = root(next(main, NotificationActivity.class));
        await("notifications", () -> shows(notices, "本周编辑精选来了"));
    }

    @Test
    public void countsOfListsReadMeanwhileGoAwayWhenComingBack() {
        ActivityController<MainActivity> controller = launchMain();
        final MainActivity main = controller.get();
        main.findViewById(R.id.message_layout).performClick();
        await("follow count", () -> count(main, R.id.message_follow_num).equals("3"));
        main.findViewById(R.id.message_follow_layout).performClick();
        // Stops the main screen while the opened list covers it, so that resuming it later runs
        // its return path.
        controller.pause().stop();
        final View follows = root(next(main, NewFollowActivity.class));
        await("new followers", () -> shows(follows, "阿杰"));

        controller.restart().start().resume();
        // Only the follow list was opened, so only its badge goes away; the comment badge still
        // shows 2.
        await("follow count gone", () -> count(main, R.id.message_follow_num).isEmpty());
        assertEquals("2", count(main, R.id.message_comment_num));
    }
}
