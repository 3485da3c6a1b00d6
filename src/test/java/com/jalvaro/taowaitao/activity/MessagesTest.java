/*
 * Walks the messages tab as a logged-in user. The splash logs in the stored user, the main screen
 * opens its messages tab, and each entry leads to a list screen whose rows are found by searching
 * the window for its RecyclerView. Tests tap rows and then follow the started activity, or read
 * the server's state over HTTP, to check unread marks, deletions and where each kind of row leads.
 * The helpers advance the simulated clock and poll, because rows arrive asynchronously.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The messages tab's comment messages, new likes, new followers and notifications. */
public class MessagesTest extends AppTestBase {

    /** LogoActivity with the stored user logs in and opens MainActivity; then the messages tab. */
    private static MainActivity messageTab() {
        // The stored user and the seen-guide mark must be in place before the splash is built,
        // since it is set up right after.
        storeUser();
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_VERSIONCODE_GUIDE_START", MyApplication.versioncode);
        // setup() takes the activity through create, start and resume, so its three-second delay
        // starts counting here.
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        advance(3000);
        waitFor("auto-login", () -> shadowOf(logo).peekNextStartedActivity() != null);
        MainActivity main = next(logo, MainActivity.class);
        main.findViewById(R.id.message_layout).performClick();
        // Polls until the comment entry exists, which shows the messages tab's views are in place
        // before the caller taps one.
        waitFor("messages tab", () -> main.findViewById(R.id.message_comment_layout) != null);
        return main;
    }

    /**
     * Depth-first search for the first RecyclerView in the tree, in child order; it returns null
     * when there is none, and rows() then throws on it.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The shown rows of the screen's list (rows that hold the given view; the load-more footer does not). */
    private static List<View> rows(Activity a, int rowViewId) {
        // Only attached children are counted, so rows not laid out or scrolled away are left out.
        RecyclerView r = list(a.getWindow().getDecorView());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) {
            if (r.getChildAt(i).findViewById(rowViewId) != null) {
                out.add(r.getChildAt(i));
            }
        }
        return out;
    }

    private static List<View> waitRows(final Activity a, final int rowViewId, final int count) {
        // Advances 600 ms so pending loads can post their results, then polls for exactly this
        // many rows; a list that keeps more rows times out instead of passing.
        advance(600);
        waitFor(count + " rows", () -> rows(a, rowViewId).size() == count);
        return rows(a, rowViewId);
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        // A view that is not VISIBLE reads as "", which is how the tests tell a hidden unread
        // label from a shown one.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** My comment messages as the stand-in now holds them. */
    private static JSONArray serverMessages() throws Exception {
        // Fetches this user's first page of messages, at most ten, straight from the server,
        // bypassing the app.
        String url = "http://cgi.shopfeed.example/index/message/op?act=get&uid=" + UID + "&page=0&ctn=10";
        return new JSONObject(server(url)).getJSONArray("data");
    }

    private static MessageActivity commentMessages() {
        MainActivity main = messageTab();
        main.findViewById(R.id.message_comment_layout).performClick();
        return next(main, MessageActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static String listedArticleId(Intent intent) {
        // Takes the id of the first article in the serialized list the intent carries; the intent
        // must hold that extra.
        return ((ArrayList<ArticleDetailBean>) intent.getSerializableExtra("INTENT_LIST_KEY")).get(0).getId();
    }

    @Test
    public void commentMessagesShowUnreadAndOpeningTheCommentsMarksRead() throws Exception {
        MessageActivity messages = commentMessages();
        List<View> rows = waitRows(messages, R.id.message_content, 2);
        // Before anything is read, the first row shows its unread label and the second row's label
        // is hidden.
        assertEquals("未读", text(rows.get(0), R.id.un_read_tv));
        assertEquals("", text(rows.get(1), R.id.un_read_tv));
        String first = text(rows.get(0), R.id.message_user_nick_tv);
        assertEquals("春日复古牛仔外套怎么穿", text(rows.get(0), R.id.message_article_tv));

        rows.get(0).findViewById(R.id.message_content).performClick();
        Intent comments = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("101", comments.getStringExtra("Article_Id_Key"));
        // Polling the server shows the app reported the read, not only that it changed its own
        // label.
        waitFor("read mark", () -> "1".equals(serverMessages().getJSONObject(0).getString("readflag")));

        // After the reload, the first row keeps its place with 已读, and the second row's label now
        // shows 未读.
        messages.onRefresh();
        waitFor("labels", () -> "已读".equals(text(rows(messages, R.id.message_content).get(0), R.id.un_read_tv)));
        List<View> after = rows(messages, R.id.message_content);
        assertEquals(first, text(after.get(0), R.id.message_user_nick_tv));
        assertEquals("未读", text(after.get(1), R.id.un_read_tv));
    }

    @Test
    public void messageArticleOpensByCommentId() {
        MessageActivity messages = commentMessages();
        // Tapping the article title, not the message body, opens the article detail instead of the
        // comments.
        waitRows(messages, R.id.message_content, 2).get(0).findViewById(R.id.message_article_tv).performClick();
        Intent intent = shadowOf(messages).peekNextStartedActivity();
        // The extra's default of false makes this fail if the intent does not carry ID_CATEGORY as
        // true.
        assertTrue(intent.getBooleanExtra(ArticleDetailActivity.ID_CATEGORY, false));
        assertEquals("101", listedArticleId(intent));
        final ArticleDetailActivity article = next(messages, ArticleDetailActivity.class);
        waitFor("article", () -> shows(article.getWindow().getDecorView(), "时尚日报"));
    }

    @Test
    public void deletingAMessageRemovesItHereAndOnTheServer() throws Exception {
        MessageActivity messages = commentMessages();
        List<View> rows = waitRows(messages, R.id.message_content, 2);
        String kept = text(rows.get(1), R.id.message_user_nick_tv);
        // The second row's nick is kept first, so after the delete it can show that the right
        // message went.
        rows.get(0).findViewById(R.id.message_delete_iv).performClick();
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        List<View> left = waitRows(messages, R.id.message_content, 1);
        assertEquals(kept, text(left.get(0), R.id.message_user_nick_tv));
        // A server list of one shows the delete reached the server as well as the screen.
        assertEquals(1, serverMessages().length());
    }

    @Test
    public void newLikesOpenTheLikedArticle() {
        MainActivity main = messageTab();
        main.findViewById(R.id.message_like_layout).performClick();
        NewLikeActivity likes = next(main, NewLikeActivity.class);
        List<View> rows = waitRows(likes, R.id.new_like_user_nick_tv, 3);
        assertEquals("未读", text(rows.get(0), R.id.un_read_tv));
        // The loop keeps the last row whose title matches; if none matches, liked stays null and
        // the click throws.
        View liked = null;
        for (View row : rows) {
            if (text(row, R.id.new_like_article_title).equals("春日复古牛仔外套怎么穿")) {
                liked = row;
            }
        }
        liked.performClick();
        Intent intent = shadowOf(likes).peekNextStartedActivity();
        assertEquals("101", listedArticleId(intent));
        final ArticleDetailActivity article = next(likes, ArticleDetailActivity.class);
        waitFor("article", () -> shows(article.getWindow().getDecorView(), "时尚日报"));
    }

    @Test
    public void newFollowersOpenTheFollower() {
        MainActivity main = messageTab();
        main.findViewById(R.id.message_follow_layout).performClick();
        NewFollowActivity follows = next(main, NewFollowActivity.class);
        List<View> rows = waitRows(follows, R.id.new_follow_nick_tv, 3);
        String nick = text(rows.get(0), R.id.new_follow_nick_tv);

        // Clicking the row itself opens the follower's user center, which must then show the same
        // nick.
        rows.get(0).performClick();
        final UserCenterActivity user = next(follows, UserCenterActivity.class);
        waitFor("user", () -> shows(user.getWindow().getDecorView(), nick));
    }

    @Test
    public void notificationsShowTheOfficialAccountAndOpenEachEventsScreen() throws Exception {
        MainActivity main = messageTab();
        main.findViewById(R.id.message_notification_layout).performClick();
        NotificationActivity notes = next(main, NotificationActivity.class);
        List<View> rows = waitRows(notes, R.id.notification_title_tv, 5);
        // The notifications screen stores the official account's JSON in the cache under
        // OFFICIAL_USER_CACHE.
        assertEquals("官方小编", new JSONObject(ACache.get(notes).getAsString("OFFICIAL_USER_CACHE")).getString("nick_name"));
        rows.get(0).findViewById(R.id.notification_user_icon).performClick();
        // The first row's avatar opens the user center for user id "2".
        assertEquals("2", next(notes, UserCenterActivity.class).getIntent().getStringExtra("INTENT_USER_ID_KEY"));

        // newest first: event types 4 (topic), 3 (official article), 2 (group), 1 (article), 0 (web page)
        rows.get(0).findViewById(R.id.notification_layout).performClick();
        final TagArticleActivity tag = next(notes, TagArticleActivity.class);
        waitFor("topic", () -> shows(tag.findViewById(R.id.title_text), "复古"));

        rows.get(1).findViewById(R.id.notification_layout).performClick();
        assertEquals("120", next(notes, OfficialActivity.class).getIntent().getStringExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY"));

        rows.get(2).findViewById(R.id.notification_layout).performClick();
        GroupArticleActivity group = next(notes, GroupArticleActivity.class);
        assertEquals("美妆护肤", ((TextView) group.findViewById(R.id.title_text)).getText().toString());

        rows.get(3).findViewById(R.id.notification_layout).performClick();
        assertEquals("103", listedArticleId(next(notes, ArticleDetailActivity.class).getIntent()));

        // A web-page event opens the in-app page screen with the event's URL in the Intent_Key_url
        // extra.
        rows.get(4).findViewById(R.id.notification_layout).performClick();
        assertEquals("http://m.shopfeed.example/article/119",
                next(notes, InnerHrefActivity.class).getIntent().getStringExtra(InnerHrefActivity.Intent_Key_url));
    }
}
