package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.constant.UrlConstant;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** Jobs: a topic's article list with the hot/new switch of curated topics; follow and unfollow a topic. */
public class TagArticleActivityTest extends DiscoverTestBase {

    private MainActivity main;

    /** Opens a topic from the discover tab's hot page, as the user does. */
    private TagArticleActivity openFromDiscover(String text) {
        main = startMain();
        View root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        View shown = waitText(root, text);
        if (shown.getId() == R.id.item_hot_tag_title) {
            shown = ((View) shown.getParent()).findViewById(R.id.item_hot_tag_icon);
        }
        while (!shown.hasOnClickListeners()) {
            shown = (View) shown.getParent();
        }
        shown.performClick();
        return next(main, TagArticleActivity.class);
    }

    @Test
    public void curatedTopicSwitchesBetweenHotAndNewest() {
        TagArticleActivity topic = openFromDiscover("#复古");
        View screen = topic.getWindow().getDecorView();
        waitText(screen, "老物件、旧时光和经典款");
        assertEquals("韩系复古妆容搭配格纹衬衫", firstArticle(screen));

        tap(screen, "最新");
        waitFor("newest first", () -> "复古连衣裙的面料知识".equals(firstArticle(screen)));
        // the row that showed the two groups of the hot first article shows the one group of this one
        assertEquals("", ((TextView) recycler(screen).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tag_2)).getText().toString());
        tap(screen, "精选");
        waitFor("hot first", () -> "韩系复古妆容搭配格纹衬衫".equals(firstArticle(screen)));

        tap(screen, "韩系复古妆容搭配格纹衬衫");
        ArticleDetailActivity article = next(topic, ArticleDetailActivity.class);
        List<ArticleDetailBean> list = (List<ArticleDetailBean>) article.getIntent().getSerializableExtra("INTENT_LIST_KEY");
        assertEquals("113", list.get(article.getIntent().getIntExtra("Article_Detail_List_Position", -1)).getId());
    }

    /** On a screen tall enough that the header and the load-more footer show together. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void followAndUnfollowATopic() {
        TagArticleActivity topic = openFromDiscover("#牛仔");
        View screen = topic.getWindow().getDecorView();
        waitText(screen, "从面料到版型，牛仔的一切");
        TextView follow = (TextView) byId(screen, R.id.follow_btn);
        assertEquals("+关注", follow.getText().toString());

        follow.performClick();
        waitFor("followed", () -> "已关注".equals(follow.getText().toString()));
        assertTrue(followed("tag_list").contains("\"12\""));
        // the next page comes in under the header: the button keeps its state
        final RecyclerView list = recycler(screen);
        final int rows = list.getAdapter().getItemCount();
        waitFor("next page", () -> {
            advance(100);
            layout(screen);
            return list.getAdapter().getItemCount() != rows;
        });
        assertEquals("已关注", ((TextView) byId(screen, R.id.follow_btn)).getText().toString());

        follow.performClick();
        waitFor("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        assertFalse(followed("tag_list").contains("\"12\""));
    }

    /** The header's button keeps what the server took through a switch of order, and nothing the server refused. */
    @Test
    public void followStateSurvivesASwitchOfOrder() {
        TagArticleActivity topic = openFromDiscover("#复古");
        View screen = topic.getWindow().getDecorView();
        waitText(screen, "老物件、旧时光和经典款");
        TextView follow = (TextView) byId(screen, R.id.follow_btn);
        assertEquals("已关注", follow.getText().toString());
        final List<String> answered = new CopyOnWriteArrayList<>();
        MyApplication.getRequestQueue().addRequestFinishedListener(r -> answered.add(r.getUrl()));

        StubServer.fail("/index/tag/op");
        follow.performClick();
        waitFor("refused", () -> answered.contains(UrlConstant.setFollowTopic()));
        assertEquals("已关注", follow.getText().toString());
        StubServer.reset(); // the server takes requests again; the failed one changed nothing there

        follow.performClick();
        waitFor("unfollowed", () -> "+关注".equals(follow.getText().toString()));
        long later = System.currentTimeMillis() + 1000; // the user reads on for a moment
        waitFor("a moment later", () -> System.currentTimeMillis() > later);
        tap(screen, "最新");
        waitFor("newest first", () -> "复古连衣裙的面料知识".equals(firstArticle(screen)));
        TextView rebound = (TextView) byId(screen, R.id.follow_btn);
        assertEquals("+关注", rebound.getText().toString());
        rebound.performClick();
        waitFor("followed again", () -> "已关注".equals(rebound.getText().toString()));
        assertTrue(followed("tag_list").contains("\"11\""));
    }

    /** The ids the server holds as followed by the stored user. */
    private static String followed(String which) {
        try {
            return new org.json.JSONObject(server(UrlConstant.getLikeTopicList(UID))).getJSONObject("data").getJSONArray(which).toString();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The title of the first article under the topic's header. */
    private static String firstArticle(View screen) {
        RecyclerView list = recycler(screen);
        list.scrollToPosition(0);
        layout(screen);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.tag_title)).getText().toString();
    }
}
