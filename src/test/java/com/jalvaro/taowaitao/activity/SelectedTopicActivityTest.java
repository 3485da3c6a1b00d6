package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;

import org.junit.Test;

/** Job: all curated topics (SelectedTopicActivity, "更多精选专题" under the discover tab's topics). */
public class SelectedTopicActivityTest extends DiscoverTestBase {

    @Test
    public void curatedTopicsArePagedToTheEndAndARowOpensItsTopic() {
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        byId(root, R.id.found_layout).performClick();
        tap(root, "更多精选专题");
        SelectedTopicActivity all = next(main, SelectedTopicActivity.class);
        View screen = all.getWindow().getDecorView();

        // six curated topics on the first page; scrolling to its end asks for the next, empty one
        waitText(screen, "#周末去哪儿");
        final RecyclerView list = recycler(screen);
        waitFor("paging ends", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            layout(screen);
            advance(100);
            return list.getAdapter().getItemCount() == 6;
        });

        tap(screen, "#周末去哪儿");
        TagArticleActivity topic = next(all, TagArticleActivity.class);
        assertTrue(topic.getIntent().getBooleanExtra(TagArticleActivity.IS_SELECTED, false));
        waitText(topic.getWindow().getDecorView(), "周末短途灵感");
    }
}
