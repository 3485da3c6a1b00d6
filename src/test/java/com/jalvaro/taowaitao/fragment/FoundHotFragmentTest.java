/*
 * Tests the hot page of the discover tab and what each tap on it opens: curated topics, hot
 * articles, the hot-tag block and the five banner kinds. It also covers the offline spinner, a
 * failed pull and the follow buttons on recycled rows. openDiscover starts MainActivity and waits
 * for the hot page's first topic. The fields main and root keep that activity and its decor view
 * for later taps and next calls.
 */
package com.jalvaro.taowaitao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.activity.ArticleDetailActivity;
import com.jalvaro.taowaitao.activity.InnerHrefActivity;
import com.jalvaro.taowaitao.activity.MainActivity;
import com.jalvaro.taowaitao.activity.OfficialActivity;
import com.jalvaro.taowaitao.activity.TagArticleActivity;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.utils.ACache;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;

import org.junit.Test;

import java.util.List;

import stub.server.StubServer;

/** Job: the discover tab's hot page (FoundHotFragment through FoundHotListAdapter). */
public class FoundHotFragmentTest extends DiscoverTestBase {

    private MainActivity main;
    private View root;

    /** The user opens the discover tab from the bottom bar. */
    private void openDiscover() {
        main = startMain();
        root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        // The curated topic's text appearing signals that the hot page has loaded.
        waitText(root, "#复古");
    }

    @Test
    public void hotPageOpensCuratedTopicHotArticleAndHotTag() {
        openDiscover();

        tap(root, "#复古");
        TagArticleActivity topic = next(main, TagArticleActivity.class);
        // A curated topic opens the tag page with IS_SELECTED true, and its description shows once
        // loaded.
        assertTrue(topic.getIntent().getBooleanExtra(TagArticleActivity.IS_SELECTED, false));
        waitText(topic.getWindow().getDecorView(), "老物件、旧时光和经典款");

        tap(root, "小户型极简收纳的十个细节");
        ArticleDetailActivity article = next(main, ArticleDetailActivity.class);
        List<ArticleDetailBean> list = (List<ArticleDetailBean>) article.getIntent().getSerializableExtra("INTENT_LIST_KEY");
        // The article screen gets the whole list plus a position; the item at that position must
        // have id 105, so the tapped row, not just the first item, is the one opened.
        assertEquals("105", list.get(article.getIntent().getIntExtra("Article_Detail_List_Position", -1)).getId());

        // the hot-tag block under every fourth article; only a tag's icon opens it
        View tag = waitText(root, "#牛仔");
        ((View) tag.getParent()).findViewById(R.id.item_hot_tag_icon).performClick();
        TagArticleActivity tagPage = next(main, TagArticleActivity.class);
        waitText(tagPage.getWindow().getDecorView(), "从面料到版型，牛仔的一切");
    }

    @Test
    public void eachBannerTypeOpensItsScreen() {
        openDiscover();
        // Waits until the groups are cached under GROUPS_CACHE and the banner's inner pager, its
        // first child, has all five pages before any banner is tapped.
        waitFor("groups cached", () -> ACache.get(main).getAsString("GROUPS_CACHE") != null);
        ConvenientBanner banner = (ConvenientBanner) byId(root, R.id.convenientBanner);
        final ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitFor("banner pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        // Pages 0 to 4 each use a different banner kind: a web link in InnerHrefActivity, an
        // article, a group page of type GROUP_TYPE, an official article with id 120, and a
        // selected topic.
        clickBanner(pager, 0);
        WebView web = (WebView) next(main, InnerHrefActivity.class).findViewById(R.id.webview);
        assertEquals("http://m.shopfeed.example/article/119", shadowOf(web).getLastLoadedUrl());

        clickBanner(pager, 1);
        ArticleDetailActivity article = next(main, ArticleDetailActivity.class);
        assertEquals("101", ((List<ArticleDetailBean>) article.getIntent().getSerializableExtra("INTENT_LIST_KEY")).get(0).getId());

        clickBanner(pager, 2);
        TagArticleActivity group = next(main, TagArticleActivity.class);
        assertEquals(TagArticleActivity.GROUP_TYPE, group.getIntent().getIntExtra(TagArticleActivity.TYPE, -1));
        waitText(group.getWindow().getDecorView(), "数码科技");

        clickBanner(pager, 3);
        assertEquals("120", next(main, OfficialActivity.class).getIntent().getStringExtra("INTENT_OFFICIAL_ARTICLE_ID_KEY"));

        clickBanner(pager, 4);
        TagArticleActivity topic = next(main, TagArticleActivity.class);
        assertTrue(topic.getIntent().getBooleanExtra(TagArticleActivity.IS_SELECTED, false));
        waitText(topic.getWindow().getDecorView(), "真实的护肤经验");
    }

    @Test
    public void hotPageOpenedOfflineStopsItsSpinner() {
        main = startMain();
        root = main.getWindow().getDecorView();
        // The network is cut before the discover tab opens, so the hot page starts offline; its
        // swipe spinner must not be left running.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        byId(root, R.id.found_layout).performClick();
        waitFor("the hot page", () -> root.findViewById(R.id.found_hot_recyclerview) != null);
        assertFalse(((ExtendedRecyclerView) root.findViewById(R.id.found_hot_recyclerview)).getSwipeToRefresh().isRefreshing());
    }

    @Test
    public void aFailedPullKeepsEachHotArticleOpeningItsArticle() {
        openDiscover();
        waitText(root, "小户型极简收纳的十个细节");
        StubServer.fail("/index/discovery/hot");
        FoundHotFragment hot = fragment(main, FoundHotFragment.class);
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) root.findViewById(R.id.found_hot_recyclerview)).getSwipeToRefresh();
        // Sets the spinner as a user pull would, then calls onRefresh by hand; the stubbed failure
        // must turn the spinner off.
        pull.setRefreshing(true);
        hot.onRefresh();
        waitFor("refresh failed", () -> !pull.isRefreshing());
        tap(root, "小户型极简收纳的十个细节");
        // After the failed pull, tapping the row must still open the article with that row's
        // title.
        assertEquals("小户型极简收纳的十个细节", openedTitle(main));
    }

    /** After a follow fades the author's button out, the rows bound later in that row's place show their own. */
    @Test
    public void followButtonsShowOnRowsBoundAfterAFollow() {
        openDiscover();
        View row = waitText(root, "意大利小镇的集市");
        // Climbs from the title's text view to the direct child of the RecyclerView, which is the
        // row that gets recycled.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        final RecyclerView list = (RecyclerView) row.getParent();
        final View follow = row.findViewById(R.id.found_item_follow_btn);
        follow.performClick();
        // The follow button fades out over time, so each poll advances the clock 100 ms until its
        // alpha reaches 0.
        waitFor("faded out", () -> {
            advance(100);
            return follow.getAlpha() == 0f;
        });
        // Scrolls to every position and lays out so rows are bound, some into recycled views; any
        // other shown follow button must be fully opaque, so no recycled view keeps the faded
        // alpha.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layout(root);
            for (int c = 0; c < list.getChildCount(); c++) {
                View button = list.getChildAt(c).findViewById(R.id.found_item_follow_btn);
                if (button != null && button.isShown() && !shows(list.getChildAt(c), "意大利小镇的集市")) {
                    assertEquals(1f, button.getAlpha(), 0f);
                }
            }
        }
    }

    /** Turns the banner to a page and taps its image. */
    private void clickBanner(ViewPager pager, int page) {
        // Passing false switches page at once, without a smooth scroll, so the current page is the
        // wanted one when its image is clicked.
        pager.setCurrentItem(page, false);
        currentPage(pager).findViewById(R.id.banner_iv).performClick();
    }
}
