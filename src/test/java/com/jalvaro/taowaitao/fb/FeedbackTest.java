/*
 * Drives the feedback screens end to end under Robolectric: the conversation list, the chat screen
 * and the photo picker. Each test checks what the screens show and what the feedback library
 * stores, read through FeedbackAgent's default conversation. Each test first stores a signed-in
 * user, then either walks in from MainActivity or starts a feedback activity directly.
 * storedReplies reads the stored replies back after a send. fragmentsIn and clickText inspect
 * fragment containers and click views found by their text.
 */
package com.jalvaro.taowaitao.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.c;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Feedback (jobs L1-L3): the conversation list, the chat with the developers, sending a photo. */
public class FeedbackTest extends AppTestBase {

    /**
     * Reads the replies of the default conversation through a new agent bound to the application
     * context; each test that calls it sends at most one reply, so index 0 is that reply.
     */
    private static List<Reply> storedReplies() {
        return new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation().getReplyList();
    }

    /**
     * Builds a one-pointer event at x = 10 with the given y, stamped with the current uptime, and
     * hands it straight to the view's onTouchEvent, skipping the parent's dispatch and
     * interception.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void sendsTextFeedbackFromMyPageAndPullsToRefresh() {
        storeUser();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.my_layout).performClick();
        // Runs the queued main-looper work so the switch to the personal tab finishes and its
        // feedback row exists before it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_feedback_layout).performClick();
        ConversationListActivity conversations = next(main, ConversationListActivity.class);
        ListView rows = ((ListFragment) conversations.getSupportFragmentManager()
                .findFragmentById(R.id.item_list)).getListView();
        // The first row of a fresh list is the entry for starting new feedback; clicking it opens
        // the chat.
        assertEquals("新的反馈", rows.getAdapter().getItem(0));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        final ConversationDetailActivity chat = next(conversations, ConversationDetailActivity.class);
        final ListView list = (ListView) chat.findViewById(R.id.pic_main_list);
        // Waits until the chat list has an adapter, since its rows are read through that adapter
        // below.
        waitFor("the chat list", () -> list.getAdapter() != null);

        ((EditText) chat.findViewById(R.id.edit)).setText("希望增加夜间模式");
        chat.findViewById(R.id.send).performClick();
        waitFor("my message in the chat", () -> shows(list, "希望增加夜间模式"));
        Reply reply = storedReplies().get(0);
        assertEquals("希望增加夜间模式", reply.content);
        assertEquals(Reply.STATUS_SENT, reply.status);
        // The contact saved with the feedback, under the key plain, is made from the stored user's
        // name and id.
        assertEquals("林小白-UID:3", new FeedbackAgent(chat).getUserInfo().getContact().get("plain"));
        // A successful send empties the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit)).getText().toString());

        // A drag from y = 10 to y = 400, 390 pixels down, with a small first move to 20, pulls the
        // list past its refresh threshold; the up event at 400 releases it.
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 20);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        // Right after release the header shows the refreshing text; once the refresh ends it
        // returns to the pull-down text, and the sent message is still listed.
        assertTrue(shows(list, "正在刷新..."));
        waitFor("the refresh to end", () -> shows(list, "下拉刷新"));
        assertTrue(shows(list, "希望增加夜间模式"));
    }

    @Test
    public void sendsPhotoPickedFromGallery() throws Exception {
        storeUser();
        ConversationDetailActivity chat = start(ConversationDetailActivity.class, new Intent());
        // The image button opens a dialog sheet; its option for sending a picture launches the
        // photo activity.
        chat.findViewById(R.id.img).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(shows(sheet.getWindow().getDecorView(), "发送图片"));
        clickText(sheet.getWindow().getDecorView(), "发送图片");
        UMengFeedbackPhotoActivity photo = next(chat, UMengFeedbackPhotoActivity.class);

        // Robolectric runs on the desktop JVM, so javax.imageio can write a real 64 by 48 PNG into
        // the app's cache directory to serve as the picked image.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        // The photo activity asks for content with ACTION_GET_CONTENT; answering RESULT_OK with
        // the file's Uri must make it finish and pass the image on.
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(photo.isFinishing());

        // The image reply does not appear at once, so the test waits until the conversation holds
        // a reply before checking its content type and its file.
        waitFor("the photo in the conversation", () -> !storedReplies().isEmpty());
        Reply reply = storedReplies().get(0);
        assertEquals(Reply.CONTENT_TYPE_IMAGE_REPLY, reply.content_type);
        assertTrue(new File(c.b(chat, reply.reply_id)).length() > 0);
    }

    @Test
    public void blankTextAndCancelledPhotoSendNothing() {
        storeUser();
        ConversationDetailActivity chat = start(ConversationDetailActivity.class, new Intent());
        EditText edit = (EditText) chat.findViewById(R.id.edit);
        // Text of only spaces counts as empty: the send button stays unclickable until a non-blank
        // character is typed.
        edit.setText("   ");
        assertFalse(chat.findViewById(R.id.send).isClickable());
        edit.setText("好");
        assertTrue(chat.findViewById(R.id.send).isClickable());

        // Starts the photo activity directly with the extra KEY_UMENG_GET_PHOTO set to 1, then
        // cancels its pick with no result data; the activity must finish, and after a second of
        // simulated time nothing has been stored.
        UMengFeedbackPhotoActivity photo = start(UMengFeedbackPhotoActivity.class,
                new Intent().putExtra("KEY_UMENG_GET_PHOTO", 1));
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(photo.isFinishing());
        advance(1000);
        assertTrue(storedReplies().isEmpty());
    }

    @Test
    public void chatKeepsOneConversationWhenTheSystemRecreatesIt() {
        storeUser();
        ActivityController<ConversationDetailActivity> chat =
                Robolectric.buildActivity(ConversationDetailActivity.class, new Intent()).setup();
        // After a system recreation the container must hold exactly one fragment, not the restored
        // one plus a newly added one.
        chat.recreate();
        assertEquals(1, fragmentsIn(chat.get(), R.id.container));
    }

    /**
     * The sw600dp qualifier selects the two-pane layout, where a conversation opens in a detail
     * container beside the list; clicking the same row twice must replace the detail fragment, not
     * stack a second.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneListShowsOneConversationAtATime() {
        storeUser();
        ConversationListActivity conversations = start(ConversationListActivity.class, new Intent());
        ListView rows = ((ListFragment) conversations.getSupportFragmentManager()
                .findFragmentById(R.id.item_list)).getListView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, fragmentsIn(conversations, R.id.item_detail_container));
    }

    /**
     * Counts fragments attached to the given container id; the null check is needed because the
     * support FragmentManager's list can hold null slots for removed fragments.
     */
    private static int fragmentsIn(FragmentActivity activity, int containerId) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            count += fragment != null && fragment.getId() == containerId ? 1 : 0;
        }
        return count;
    }

    /**
     * Walks the view tree depth first and clicks every TextView, buttons included, whose text
     * equals the given string exactly; it does not stop at the first match.
     */
    private static void clickText(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }
}
