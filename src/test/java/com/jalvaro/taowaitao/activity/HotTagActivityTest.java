/*
 * Drives the app from the discover tab into the hot topics list. It checks that tapping an article
 * opens the detail screen with a list of two articles and the tapped position, and that tapping a
 * topic name opens that topic's article screen.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;

import org.junit.Test;

import java.util.List;

/** Job: the hot topics list (HotTagActivity), opened from the discover grid. */
public class HotTagActivityTest extends DiscoverTestBase {

    @Test
    public void hotTopicsShowTwoArticlesEachAndOpenTopicAndArticle() {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        tap(root, "热门话题");
        HotTagActivity hot = next(main, HotTagActivity.class);
        View screen = hot.getWindow().getDecorView();

        waitText(screen, "最近新增3篇文章");
        tap(screen, "韩系复古妆容搭配格纹衬衫");
        ArticleDetailActivity article = next(hot, ArticleDetailActivity.class);
        // The detail screen gets the shown articles of the whole topic; the position extra indexes
        // into that list, and its default of -1 would make get throw if the extra were missing.
        List<ArticleDetailBean> two = (List<ArticleDetailBean>) article.getIntent().getSerializableExtra("INTENT_LIST_KEY");
        assertEquals(2, two.size());
        assertEquals("113", two.get(article.getIntent().getIntExtra("Article_Detail_List_Position", -1)).getId());

        tap(screen, "咖啡");
        TagArticleActivity topic = next(hot, TagArticleActivity.class);
        waitText(topic.getWindow().getDecorView(), "一杯好咖啡");
    }
}
