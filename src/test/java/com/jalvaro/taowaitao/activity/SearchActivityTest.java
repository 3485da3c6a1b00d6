package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job: search articles and topics from the discover tab's search bar (SearchActivity). */
public class SearchActivityTest extends DiscoverTestBase {

    private MainActivity main;
    private SearchActivity search;
    private EditText box;

    private void openSearch() {
        main = startMain();
        View root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        tap(root, "搜索文章、话题");
        search = next(main, SearchActivity.class);
        box = (EditText) search.findViewById(R.id.search_et);
    }

    /** The search result page now shown (articles or topics). */
    private View page() {
        return currentPage((ViewPager) search.findViewById(R.id.search_viewpager));
    }

    @Test
    public void hotTagsBeforeTypingThenLiveResultsOfArticlesAndTopics() throws InterruptedException {
        openSearch();
        tap(page(), "#咖啡");
        waitText(next(search, TagArticleActivity.class).getWindow().getDecorView(), "一杯好咖啡");

        Thread.sleep(600); // live search waits 500 ms after the screen opens or the last search
        box.setText("牛仔");
        tap(page(), "优衣库新款直筒牛仔裤测评");
        ArticleDetailActivity article = next(search, ArticleDetailActivity.class);
        List<ArticleDetailBean> list = (List<ArticleDetailBean>) article.getIntent().getSerializableExtra("INTENT_LIST_KEY");
        assertEquals("102", list.get(article.getIntent().getIntExtra("Article_Detail_List_Position", -1)).getId());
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
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(page(), "优衣库新款直筒牛仔裤测评");
    }

    @Test
    public void searchKeySearchesWhatLiveSearchSkippedAndEmptyResultsSayNothingFound() throws InterruptedException {
        openSearch();
        Thread.sleep(600);
        box.setText("咖啡");
        box.setText("机械键盘"); // within 500 ms of the last search: not searched yet
        waitText(page(), "东京街头的五家手冲咖啡");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(page(), "入门机械键盘怎么选");

        box.setText("月球");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitText(page(), "没有找到相关文章");
        byId(search.getWindow().getDecorView(), R.id.topic_layout).performClick();
        waitText(page(), "没有找到相关话题");
    }
}
