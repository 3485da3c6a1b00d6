/*
 * Exercises SearchActivity under Robolectric against the stub server; the screen is opened from
 * the discover tab's search bar or built directly. Typing runs a live search after a 500 ms pause,
 * while the keyboard's search action searches at once. Results fill an articles page and a topics
 * page in a view pager, and page() reads whichever is shown. The tests cover hot tags, opening
 * results, a recreated screen, paging that starts over for a new key, a failed refresh and empty
 * results.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.constant.UrlConstant;
import com.jalvaro.taowaitao.fragment.SearchArticleFragment;
import com.leo.extendedrecyclerview.widgets.ExtendedRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** Job: search articles and topics from the discover tab's search bar (SearchActivity). */
public class SearchActivityTest extends DiscoverTestBase {

    /**
     * Set by openSearch; the recreate test sets search and box itself.
     */
    private MainActivity main;
    private SearchActivity search;
    private EditText box;

    private void openSearch() {
        main = startMain();
        View root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        // The search bar shows this hint text, which tap finds.
        tap(root, "搜索文章、话题");
        search = next(main, SearchActivity.class);
        box = (EditText) search.findViewById(R.id.search_et);
    }

    /** The search result page now shown (articles or topics). */
    private View page() {
        // Returns the page the pager shows now, so switching to the topics tab changes what later
        // lookups see.
        return currentPage((ViewPager) search.findViewById(R.id.search_viewpager));
    }

    @Test
    public void hotTagsBeforeTypingThenLiveResultsOfArticlesAndTopics() throws InterruptedException {
        openSearch();
        tap(page(), "#咖啡");
        // Before any typing the page lists hot tags, and tapping one opens that tag's articles.
        waitText(next(search, TagArticleActivity.class).getWindow().getDecorView(), "一杯好咖啡");

        Thread.sleep(600); // live search waits 500 ms after the screen opens or the last search
        box.setText("牛仔");
        tap(page(), "优衣库新款直筒牛仔裤测评");
        ArticleDetailActivity article = next(search, ArticleDetailActivity.class);
        // The article screen gets the whole result list and a position, and the entry at that
        // position must be article 102.
        List<ArticleDetailBean> list = (List<ArticleDetailBean>) article.getIntent().getSerializableExtra("INTENT_LIST_KEY");
        assertEquals("102", list.get(article.getIntent().getIntExtra("Article_Detail_List_Position", -1)).getId());
        // Switches to the topics page, where 牛仔 is a topic result.
        byId(search.getWindow().getDecorView(), R.id.topic_layout).performClick();
        tap(page(), "牛仔");
        waitText(next(search, TagArticleActivity.class).getWindow().getDecorView(), "从面料到版型，牛仔的一切");
    }

    @Test
    public void searchStillShowsResultsAfterTheScreenIsRecreated() {
        storeUser();
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        screen.recreate(); // the screen is rotated
        search = screen.get();
        box = (EditText) search.findViewById(R.id.search_et);
        box.setText("牛仔");
        // The search key searches at once, here through the recreated screen's new views.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(page(), "优衣库新款直筒牛仔裤测评");
    }

    @Test
    public void aNewSearchAsksForMorePagesAfterAnEarlierSearchReachedItsEnd() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        // Records the URL of every finished request in a copy-on-write list, so it can be read
        // while requests keep finishing.
        MyApplication.getRequestQueue().addRequestFinishedListener(r -> asked.add(r.getUrl()));
        openSearch();
        final View root = search.getWindow().getDecorView();
        Thread.sleep(600);
        box.setText("牛仔");
        waitText(page(), "优衣库新款直筒牛仔裤测评");
        // both result lists ask for page 1, which is empty, so their paging ends
        final String jeans = URLEncoder.encode("牛仔", "UTF-8");
        final RecyclerView list = recycler(page());
        waitFor("the end of the first search", () -> {
            // Scrolling to the last row and laying out lets the list ask for its next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout(root);
            return asked.contains(UrlConstant.searchArticle(jeans, "1")) && asked.contains(UrlConstant.searchTopic(jeans, "1"));
        });
        // Lets any pending paging work settle before the next search.
        advance(600);

        // Waits out the 500 ms live-search pause after the last search.
        Thread.sleep(600);
        box.setText("咖啡");
        waitText(page(), "东京街头的五家手冲咖啡");
        final String coffee = URLEncoder.encode("咖啡", "UTF-8");
        // The new key must ask for page 1 again, so the ended paging of the first search does not
        // carry over.
        waitFor("page 1 of the new search", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout(root);
            return asked.contains(UrlConstant.searchArticle(coffee, "1")) && asked.contains(UrlConstant.searchTopic(coffee, "1"));
        });
    }

    @Test
    public void aFailedPullKeepsEachResultOpeningItsArticle() throws InterruptedException {
        openSearch();
        Thread.sleep(600);
        box.setText("牛仔");
        waitText(page(), "优衣库新款直筒牛仔裤测评");
        // From now on only the article search fails, so the pull below fails while the rows shown
        // stay.
        StubServer.fail("/index/tag/s_article");
        SearchArticleFragment articles = fragment(search, SearchArticleFragment.class);
        final SwipeRefreshLayout pull = ((ExtendedRecyclerView) search.findViewById(R.id.search_article_recyclerview))
                .getSwipeToRefresh();
        // The spinner is set by hand and the refresh is called directly, as a swipe would do.
        pull.setRefreshing(true);
        articles.onRefresh();
        waitFor("refresh failed", () -> !pull.isRefreshing());
        tap(page(), "优衣库新款直筒牛仔裤测评");
        // The row still opens its own article, read back through openedTitle.
        assertEquals("优衣库新款直筒牛仔裤测评", openedTitle(search));
    }

    @Test
    public void searchKeySearchesWhatLiveSearchSkippedAndEmptyResultsSayNothingFound() throws InterruptedException {
        openSearch();
        Thread.sleep(600);
        box.setText("咖啡");
        box.setText("机械键盘"); // within 500 ms of the last search: not searched yet
        // Only 咖啡 was searched live, so its result shows while the box holds 机械键盘.
        waitText(page(), "东京街头的五家手冲咖啡");
        // The search action searches the skipped text at once.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(page(), "入门机械键盘怎么选");

        box.setText("月球");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty result shows this message on the article page, and the topics page shows its
        // own.
        waitText(page(), "没有找到相关文章");
        byId(search.getWindow().getDecorView(), R.id.topic_layout).performClick();
        waitText(page(), "没有找到相关话题");
    }
}
