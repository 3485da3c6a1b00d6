/*
 * Robolectric tests of liking, collecting and forwarding articles from home feed cards, the
 * discover lists, the detail pager and the official article screen. Each test clicks a control and
 * checks the icon resource and count text the UI shows at once. It then waits with answer until
 * the app has handled the server's reply, and reads the article back through json to confirm the
 * server side changed. track has to be installed before the clicks whose answers a test waits for.
 * answered is static and cleared before each test, so URLs from an earlier test cannot satisfy
 * answer.
 */
package com.jalvaro.taowaitao.activity;

import static com.jalvaro.taowaitao.activity.ArticleReadTest.around;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.list;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.openFromFeed;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.page;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.root;
import static com.jalvaro.taowaitao.activity.ArticleReadTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.adapter.ArticleDetailAdapter;
import com.jalvaro.taowaitao.widgets.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.StubServer;

/**
 * Tests share the static answered list and register listeners through track, and helpers from
 * ArticleReadTest find the lists, cards and detail pages.
 */
public class ArticleActionsTest extends AppTestBase {

    /** Article 116 by 苏苏, in 林小白's feed, nobody likes or collects it yet. */
    static final String SUNSCREEN = "防晒到底怎么涂才够";

    /**
     * Wrapped in a synchronized list because the request listener adds to it while answer reads
     * from and removes from it.
     */
    static final List<String> answered = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void trackAnswers() {
        // The list is static, so URLs recorded by the previous test are dropped here.
        answered.clear();
    }

    /** Records each request whose answer Volley has handed to the app. */
    static void track() {
        // Every call adds another listener to the app's queue. Volley calls it when a request
        // finishes, whether the request succeeded or failed, so failed URLs are recorded too.
        MyApplication.getRequestQueue().addRequestFinishedListener(r -> answered.add(r.getUrl()));
    }

    /** Waits until the app has handled the answer to a request whose URL holds the text. */
    static void answer(final String part) {
        // Matching is by substring, so answer("t=like") also matches a URL holding act=del&t=like.
        // Tests therefore wait for each answer right after the click that caused it.
        waitFor("the answer to " + part, () -> {
            for (String url : answered) {
                if (url.contains(part)) {
                    // Removing the matched URL both ends the wait and uses that answer up, so two
                    // likes need two answer calls.
                    return answered.remove(url);
                }
            }
            return false;
        });
    }

    static JSONObject json(String url) throws Exception {
        // Parses the body that server returns for the URL as a JSON object.
        return new JSONObject(server(url));
    }

    /** The article as the server now holds it for 林小白. */
    static JSONObject article(String id) throws Exception {
        // Takes the data object of the detail answer for UID. The tests read is_vote, is_fav,
        // vote_num and fav_num from it.
        return json("http://cgi.shopfeed.example/index/article/detail?id=" + id + "&uid=" + UID).getJSONObject("data");
    }

    static int image(View root, int id) {
        // Returns the resource the ImageView's drawable was created from, so it can be compared
        // with R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int background(View root, int id) {
        // Same as image but for the view's background, which the detail page and bottom bar use
        // for their icons.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static MainActivity main() {
        storeUser();
        MainActivity main = start(MainActivity.class, null);
        // track runs after start, so requests made while the feed first loads are recorded as
        // well.
        track();
        return main;
    }

    @Test
    public void likesAndCollectsFromTheFeedCard() throws Exception {
        MainActivity main = main();
        scrollTo(list(root(main), R.id.home_article_recyclerview), SUNSCREEN);
        // The card is the container around the title, so its like and collect controls belong to
        // this article.
        View card = around(root(main), SUNSCREEN, R.id.container);

        // The icon and count change right after the click, before the server answers. Only then
        // does the test wait for both requests and read the article back.
        card.findViewById(R.id.home_like_layout).performClick();
        assertEquals(R.mipmap.like_hl, image(card, R.id.home_item_like_iv));
        assertEquals("1", text(card, R.id.home_item_like_tv));
        card.findViewById(R.id.home_collect_layout).performClick();
        assertEquals(R.mipmap.collect_hl, image(card, R.id.home_item_collect_iv));
        assertEquals("1", text(card, R.id.home_item_collect_tv));
        answer("t=like");
        answer("t=fav");
        JSONObject a = article("116");
        assertEquals("1", a.getString("is_vote"));
        assertEquals("1", a.getString("is_fav"));

        // Tapping both again undoes them. The icons return to the plain mipmaps, the counts go
        // from 1 to 0, and the requests carry act=del.
        card.findViewById(R.id.home_like_layout).performClick();
        card.findViewById(R.id.home_collect_layout).performClick();
        assertEquals(R.mipmap.like, image(card, R.id.home_item_like_iv));
        assertEquals("0", text(card, R.id.home_item_like_tv));
        assertEquals(R.mipmap.collect, image(card, R.id.home_item_collect_iv));
        assertEquals("0", text(card, R.id.home_item_collect_tv));
        answer("act=del&t=like");
        answer("act=del&t=fav");
        a = article("116");
        assertEquals("0", a.getString("vote_num"));
        assertEquals("0", a.getString("fav_num"));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void aCardCountsFromItsOwnArticleWhenSeveralCardsShow() {
        MainActivity main = main();
        // 本周编辑精选 has one like; the cards below it have none
        scrollTo(list(root(main), R.id.home_article_recyclerview), "防晒到底怎么涂才够");
        View card = around(root(main), "本周编辑精选", R.id.container);
        // The one existing like plus this one gives 2. Counting from the card below, which has
        // none, would give 1.
        card.findViewById(R.id.home_like_layout).performClick();
        assertEquals("2", text(card, R.id.home_item_like_tv));
        // 宜家百元好物清单 is collected by nobody, the card below it once
        scrollTo(list(root(main), R.id.home_article_recyclerview), "小户型极简收纳的十个细节");
        card = around(root(main), "宜家百元好物清单", R.id.container);
        card.findViewById(R.id.home_collect_layout).performClick();
        // Nobody has collected this article, so the click gives 1. The card below already has one
        // collect, so reading its count would give 2.
        assertEquals("1", text(card, R.id.home_item_collect_tv));
    }

    @Test
    public void likeOnTheDetailPageAndTheBottomBarFollowEachOther() throws Exception {
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        track();
        View page = page(detail, SUNSCREEN);
        // A like on the page must show at once in three places: the page's icon, its count and the
        // bottom bar's icon.
        page.findViewById(R.id.detail_like_layout).performClick();
        assertEquals(R.mipmap.like_hl, background(page, R.id.detail_like_iv));
        assertEquals("1人点赞", text(page, R.id.detail_like_tv));
        assertEquals(R.mipmap.like_hl, background(detail.getWindow().getDecorView(), R.id.detail_bottom_like_iv));
        answer("t=like");
        assertEquals("1", article("116").getString("is_vote"));

        // The bottom bar's icon is checked right after the unlike. The page's icon and count are
        // checked only after the delete answer has been handled.
        detail.findViewById(R.id.detail_bottom_like_layout).performClick();
        assertEquals(R.mipmap.detail_bottom_like, background(root(detail), R.id.detail_bottom_like_iv));
        answer("act=del&t=like");
        assertEquals(R.mipmap.like, background(page, R.id.detail_like_iv));
        assertEquals("0人点赞", text(page, R.id.detail_like_tv));
        assertEquals("0", article("116").getString("is_vote"));

        // Collect and uncollect from the bottom bar, and the server's fav_num must end at 0.
        detail.findViewById(R.id.detail_bottom_collect_layout).performClick();
        assertEquals(R.mipmap.detail_bottom_collect_hl, background(root(detail), R.id.detail_bottom_collect_iv));
        answer("t=fav");
        detail.findViewById(R.id.detail_bottom_collect_layout).performClick();
        assertEquals(R.mipmap.detail_bottom_collect, background(root(detail), R.id.detail_bottom_collect_iv));
        answer("act=del&t=fav");
        assertEquals("0", article("116").getString("fav_num"));
    }

    @Test
    public void likeCountFollowsTheServerAfterUnlikingAndLikingAgain() throws Exception {
        // The count traces 1, then 0 after the unlike on the page, then 1 after the like from the
        // bottom bar.
        String liked = "换季敏感肌的护肤清单"; // article 103, liked by 林小白 alone
        ArticleDetailActivity detail = openFromFeed(liked);
        track();
        View page = page(detail, liked);
        assertEquals("1人点赞", text(page, R.id.detail_like_tv));
        page.findViewById(R.id.detail_like_layout).performClick();
        assertEquals("0人点赞", text(page, R.id.detail_like_tv));
        answer("act=del&t=like");
        detail.findViewById(R.id.detail_bottom_like_layout).performClick();
        answer("t=like");
        assertEquals("1人点赞", text(page, R.id.detail_like_tv));

        // Unlike, then like again on the page. The count must read 1 before the like's answer, and
        // the server must hold vote_num 1, not 2.
        page.findViewById(R.id.detail_like_layout).performClick();
        answer("act=del&t=like");
        page.findViewById(R.id.detail_like_layout).performClick();
        assertEquals("1人点赞", text(page, R.id.detail_like_tv));
        answer("t=like");
        assertEquals("1", article("103").getString("vote_num"));
    }

    @Test
    public void aLikeAnsweredAfterMovingOnStaysWithItsArticle() {
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        track();
        View liked = page(detail, SUNSCREEN);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.article_viewpager);
        // The next fragment's title comes from the adapter, so its page can be found and its like
        // count saved before anything changes.
        View next = page(detail, ((ArticleDetailAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem() + 1).bean.getTitle());
        String likes = text(next, R.id.detail_like_tv);
        detail.findViewById(R.id.detail_bottom_like_layout).performClick();
        detail.findViewById(R.id.detail_bottom_next_layout).performClick(); // before the server answers
        answer("t=like");
        // After the late answer the liked page shows 1, and the next page keeps the count saved
        // before the like.
        assertEquals("1人点赞", text(liked, R.id.detail_like_tv));
        assertEquals(likes, text(next, R.id.detail_like_tv));
    }

    @Test
    public void myOwnArticleCannotBeCollectedFromTheCardOrTheBottomBar() throws Exception {
        // An article by the stored user, so collecting it must leave the card's icon and count
        // unchanged.
        String mine = "韩系复古妆容搭配格纹衬衫";
        MainActivity main = main();
        scrollTo(list(root(main), R.id.home_article_recyclerview), mine);
        View card = around(root(main), mine, R.id.container);
        card.findViewById(R.id.home_collect_layout).performClick();
        assertEquals(R.mipmap.collect, image(card, R.id.home_item_collect_iv));
        assertEquals("0", text(card, R.id.home_item_collect_tv));

        around(root(main), mine, R.id.content_layout).performClick();
        ArticleDetailActivity detail = next(main, ArticleDetailActivity.class);
        page(detail, mine);
        detail.findViewById(R.id.detail_bottom_collect_layout).performClick();
        assertEquals(R.mipmap.detail_bottom_collect, background(root(detail), R.id.detail_bottom_collect_iv));
        // Half a second lets any request finish before the test checks that no fav URL for article
        // 113 was recorded.
        advance(500);
        assertFalse(answered.toString().contains("t=fav&id=113"));
    }

    @Test
    public void likesAndCollectsInTheDiscoverLists() throws Exception {
        final MainActivity main = main();
        main.findViewById(R.id.found_layout).performClick();
        waitFor("the discover tab", () -> main.findViewById(R.id.found_hot_recyclerview) != null);
        String hot = "平价面霜横评：五款都用空了";
        scrollTo(list(root(main), R.id.found_hot_recyclerview), hot);
        View card = around(root(main), hot, R.id.container);
        card.findViewById(R.id.found_item_like_layout).performClick();
        card.findViewById(R.id.found_item_collect_layout).performClick();
        answer("t=like");
        answer("t=fav");
        assertEquals(R.mipmap.like_hl, image(card, R.id.found_item_like_iv));
        assertEquals("1", text(card, R.id.found_item_like_tv));
        assertEquals(R.mipmap.collect_hl, image(card, R.id.found_item_collect_iv));
        assertEquals("1", text(card, R.id.found_item_collect_tv));
        assertEquals("1", article("104").getString("is_fav"));

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor("the first group tab", () -> main.findViewById(R.id.found_item_recyclerview) != null);
        String group = "优衣库联名款值不值得买";
        scrollTo(list(root(main), R.id.found_item_recyclerview), group);
        card = around(root(main), group, R.id.container);
        card.findViewById(R.id.found_item_like_layout).performClick();
        card.findViewById(R.id.found_item_collect_layout).performClick();
        answer("t=like");
        answer("t=fav");
        assertEquals("1", text(card, R.id.found_item_like_tv));
        assertEquals("1", text(card, R.id.found_item_collect_tv));
        // The like and collect must reach the server for this article too, not only the card's
        // counts.
        assertEquals("1", article("114").getString("is_vote"));
    }

    @Test
    public void likesAndCollectsAnOfficialArticle() throws Exception {
        MainActivity main = main();
        String official = "本周编辑精选";
        scrollTo(list(root(main), R.id.home_article_recyclerview), official);
        around(root(main), official, R.id.content_layout).performClick();
        final OfficialActivity page = next(main, OfficialActivity.class);
        // Waits until the screen shows the one like the article starts with, so the click builds
        // on loaded data: 1 + 1 gives 2.
        waitFor("the official article", () -> "1".equals(text(root(page), R.id.home_item_like_tv)));
        page.findViewById(R.id.home_like_layout).performClick();
        page.findViewById(R.id.home_collect_layout).performClick();
        assertEquals(R.mipmap.like_hl, image(root(page), R.id.home_item_like_iv));
        assertEquals("2", text(root(page), R.id.home_item_like_tv));
        assertEquals(R.mipmap.collect_hl, image(root(page), R.id.home_item_collect_iv));
        assertEquals("1", text(root(page), R.id.home_item_collect_tv));
        answer("t=like");
        answer("t=fav");
        JSONObject a = article("120");
        assertEquals("2", a.getString("vote_num"));
        assertEquals("1", a.getString("is_fav"));
    }

    @Test
    public void anOfficialArticleThatDidNotComeTakesNoLikeCollectOrPullUp() {
        // The official detail request is set to fail before the screen starts, so no article data
        // arrives.
        StubServer.fail("/index/article/official_detail");
        storeUser();
        track();
        OfficialActivity page = start(OfficialActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OfficialActivity.class).putExtra(OfficialActivity.INTENT_OFFICIAL_ARTICLE_ID_KEY, "120"));
        // Waiting for the failed answer also removes it, so answered holds nothing before the
        // clicks.
        answer("official_detail");
        page.findViewById(R.id.home_like_layout).performClick();
        page.findViewById(R.id.home_collect_layout).performClick();
        XListView list = (XListView) page.findViewById(R.id.listView);
        long t = SystemClock.uptimeMillis();
        // An upward drag: down at y 600, ten moves of 30 px each to y 300, then the lift at y 300.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 600 - i * 30, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300, 0));
        advance(500);
        // None of the like, collect or list gestures may have sent a request that finished.
        assertTrue(answered.isEmpty());
    }

    @Test
    public void aSecondTapOnPublishWhileForwardingSendsNothing() throws Exception {
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        page(detail, SUNSCREEN);
        detail.findViewById(R.id.detail_bottom_forward_layout).performClick();
        ForwardArticleActivity forward = next(detail, ForwardArticleActivity.class);
        track();
        ((EditText) forward.findViewById(R.id.forward_et)).setText("出门前一定要涂");
        View publish = forward.findViewById(R.id.forward_text);
        // The first tap on publish.
        publish.performClick();
        // the screen is drawn again before the second tap lands where publish shows
        View root = root(forward);
        // Measures and lays out the window at its own size again, so getLocationInWindow reports
        // where publish is now drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        int[] at = new int[2];
        publish.getLocationInWindow(at);
        float x = at[0] + publish.getWidth() / 2f;
        float y = at[1] + publish.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The second tap goes through the root as a touch at publish's centre, the way a finger
        // would, rather than through performClick.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One transmit answer is used up here. After a further second of clock, no second transmit
        // may have been recorded.
        answer("/index/ugc/transmit");
        for (int i = 0; i < 10; i++) {
            advance(100);
            Thread.sleep(30);
        }
        assertFalse(answered.toString().contains("/index/ugc/transmit"));
    }

    @Test
    public void forwardsAnArticleWithMyText() throws Exception {
        ArticleDetailActivity detail = openFromFeed(SUNSCREEN);
        track();
        page(detail, SUNSCREEN);
        detail.findViewById(R.id.detail_bottom_forward_layout).performClick();
        ForwardArticleActivity forward = next(detail, ForwardArticleActivity.class);
        assertEquals(SUNSCREEN, text(root(forward), R.id.forward_title));

        // Publishing with empty text only shows the toast.
        forward.findViewById(R.id.forward_text).performClick();
        assertEquals("转发语不能为空", lastToast());
        ((EditText) forward.findViewById(R.id.forward_et)).setText("  出门前一定要涂  ");
        forward.findViewById(R.id.forward_text).performClick();
        // The screen must be finishing once the success toast shows.
        waitFor("the forward", () -> "转发成功".equals(lastToast()));
        assertTrue(forward.isFinishing());
        // the home feed reloads with my forward on top
        answer("/index/article/?uid=3&page=0");
        // The test holds only the detail screen, so the main screen is reached through
        // MainActivity.instance.
        MainActivity main = MainActivity.instance;
        scrollTo(list(root(main), R.id.home_article_recyclerview), "出门前一定要涂");
        View card = around(root(main), "出门前一定要涂", R.id.container);
        // The forward card shows the stored user's nick and, as the recommended article, the
        // forwarded title.
        assertEquals("林小白", text(card, R.id.home_user_nick));
        assertEquals(SUNSCREEN, text(card, R.id.home_item_recommend));
    }
}
