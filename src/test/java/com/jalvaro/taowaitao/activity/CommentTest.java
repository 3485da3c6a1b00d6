/*
 * Tests posting comments and replies on an official article and on an ordinary article, both from
 * the comment list and from the article's comment preview. comment() posts a comment as another
 * user straight to the server over HTTP and returns its id. stored() reads the server's copy back,
 * so tests can check fields such as ref_ids and nick_name. send() and hint() act on the
 * comment_edit box and send_comment_btn found in both OfficialActivity and CommentActivity; the
 * hint shows whom the next comment will reply to.
 */
package com.jalvaro.taowaitao.activity;

import static com.jalvaro.taowaitao.activity.ArticleActionsTest.SUNSCREEN;
import static com.jalvaro.taowaitao.activity.ArticleActionsTest.json;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.around;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.findExact;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.list;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.openFromFeed;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.page;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.root;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Scanner;

public class CommentTest extends AppTestBase {

    /** Another user comments on an article (as from another phone); returns the comment's id. */
    static int comment(String article, String uid, String text) throws Exception {
        // The form body is UTF-8 encoded and the text URL-encoded, so Chinese comments arrive
        // intact. The "\\A" delimiter makes Scanner return the whole response as one token, which
        // is parsed for rsm.id.
        HttpURLConnection c = (HttpURLConnection) new URL("http://u.shopfeed.example/comments/app_add_comments/")
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("article_id=" + article + "&uid=" + uid + "&password=x&detail="
                    + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("rsm").getInt("id");
        }
    }

    /** The comment with this text as the server holds it. */
    static JSONObject stored(String article, String text) throws Exception {
        // Only comments 0 to 100 are fetched, so a later one is not found. comments_detail is an
        // object keyed per comment, and its keys are walked; with duplicate texts the first key in
        // iteration order wins, and null means no comment matched.
        JSONObject all = json("http://u.shopfeed.example/comments/get_comments/?article_id=" + article
                + "&start=0&end=100").getJSONObject("rsm").getJSONObject("comments_detail");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONObject c = all.getJSONObject(it.next());
            if (c.getString("detail").equals(text)) {
                return c;
            }
        }
        return null;
    }

    static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.comment_edit)).setText(text);
        screen.findViewById(R.id.send_comment_btn).performClick();
    }

    static String hint(Activity screen) {
        return ((EditText) screen.findViewById(R.id.comment_edit)).getHint().toString();
    }

    @Test
    public void readsAnOfficialArticleWithItsCommentsAndCommentsOnIt() throws Exception {
        storeUser();
        MainActivity main = start(MainActivity.class, null);
        String official = "欢迎来到社区：新手指南";
        scrollTo(list(root(main), R.id.home_article_recyclerview), official);
        around(root(main), official, R.id.content_layout).performClick();
        final OfficialActivity page = next(main, OfficialActivity.class);
        // Waiting for an existing comment ensures the page's comment list has loaded before
        // anything is sent.
        waitFor("the comments", () -> findExact(root(page), "收到，谢谢官方") != null);

        send(page, "说得很清楚");
        // Success shows a toast and empties the edit box; the new comment then appears in the list
        // after a reload.
        waitFor("my comment", () -> "发送成功".equals(lastToast()));
        assertEquals("", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());
        waitFor("my comment in the list", () -> findExact(root(page), "说得很清楚") != null);

        // Tapping a comment row turns the next send into a reply: the hint shows "@" plus that
        // comment's author.
        around(root(page), "收到，谢谢官方", R.id.container).performClick();
        assertEquals("@林小白", hint(page));
        send(page, "补充一下");
        waitFor("my reply", () -> findExact(root(page), "@林小白  补充一下") != null);
        // The reply is linked on the server by its first ref_ids entry, which must equal the
        // replied comment's id.
        JSONObject first = stored("119", "收到，谢谢官方");
        assertEquals(first.getInt("id"), stored("119", "补充一下").getJSONArray("ref_ids").getInt(0));

        // the next comment is no reply
        assertEquals("说点什么吧", hint(page));
        send(page, "另起一条");
        waitFor("my comment", () -> stored("119", "另起一条") != null);
        assertEquals(0, stored("119", "另起一条").getJSONArray("ref_ids").length());
    }

    @Test
    public void readsAllCommentsPageByPageAndPostsOne() throws Exception {
        // Twelve comments from uid 4 are posted first. The newest must be in the article's preview
        // while the seventh is not, so the preview holds only part of them.
        for (int i = 1; i <= 12; i++) {
            comment("116", "4", "评论" + i);
        }
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        final View page = page(detail, SUNSCREEN);
        waitFor("the comment preview", () -> findExact(page, "评论12") != null);
        assertNull(findExact(page, "评论7"));
        page.findViewById(R.id.more_comment).performClick();
        final CommentActivity comments = next(detail, CommentActivity.class);
        final RecyclerView rows = list(root(comments), R.id.comment_recycler_view);
        // Reaching the first comment makes the list load its later pages through the footer row
        // that scrollTo waits on.
        scrollTo(rows, "评论1");

        // A text of only spaces is refused at once with a toast, before any request is made.
        send(comments, "   ");
        assertEquals("不能发送空评论", lastToast());
        send(comments, "防晒真的重要");
        waitFor("my comment", () -> "发送成功".equals(lastToast()));
        // The stored nick_name is the logged-in user's, not that of uid 4, who wrote the other
        // comments.
        assertEquals("林小白", stored("116", "防晒真的重要").getString("nick_name"));
        // the list reloads from the top
        rows.scrollToPosition(0);
        waitFor("my comment on top", () -> {
            advance(100);
            return findExact(rows, "防晒真的重要") != null;
        });
    }

    @Test
    public void repliesToACommentFromTheList() throws Exception {
        // The returned id is kept to compare with the reply's ref_ids.
        int id = comment("116", "4", "SPF50够用吗");
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        // The page's comment button opens CommentActivity without a reply target.
        page(detail, SUNSCREEN).findViewById(R.id.comment_btn).performClick();
        final CommentActivity comments = next(detail, CommentActivity.class);
        waitFor("the comments", () -> findExact(root(comments), "SPF50够用吗") != null);
        around(root(comments), "SPF50够用吗", R.id.container).performClick();
        assertEquals("@阿杰", hint(comments));
        send(comments, "日常够了");
        waitFor("my reply", () -> findExact(root(comments), "@阿杰  日常够了") != null);
        assertEquals(id, stored("116", "日常够了").getJSONArray("ref_ids").getInt(0));

        // the next comment is no reply
        assertEquals("说点什么吧", hint(comments));
        send(comments, "另起一条");
        waitFor("my comment", () -> stored("116", "另起一条") != null);
        assertEquals(0, stored("116", "另起一条").getJSONArray("ref_ids").length());
    }

    @Test
    public void repliesToACommentFromTheArticlePreview() throws Exception {
        int id = comment("116", "4", "SPF50够用吗");
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        final View page = page(detail, SUNSCREEN);
        waitFor("the comment preview", () -> findExact(page, "SPF50够用吗") != null);
        // Tapping the first preview row opens CommentActivity already in reply mode, so the hint
        // is set on arrival.
        around(page, "SPF50够用吗", R.id.comment_user_layout_1).performClick();
        final CommentActivity comments = next(detail, CommentActivity.class);
        assertEquals("@阿杰", hint(comments));
        send(comments, "日常够了");
        waitFor("my reply", () -> findExact(root(comments), "@阿杰  日常够了") != null);
        JSONArray ref = stored("116", "日常够了").getJSONArray("ref_ids");
        assertEquals(id, ref.getInt(0));
    }
}
