/*
 * Drives the article detail screen under Robolectric, starting from the home feed card that opens
 * ArticleDetailActivity. Static helpers find shown views by their exact text, climb from a text to
 * the view with a given id, and scroll a feed list until a row appears. They also wait until a
 * detail page's content has loaded, and run ViewPager drags and animations by moving the clock.
 * Each test first logs in through storeUser() or a helper that calls it. Tests then page through
 * the pager, rebuild the activity, open the original page and a full-screen image, and follow
 * tags, topics and related articles, waiting through AppTestBase's waitFor and advance.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.fragment.ArticleDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

public class ArticleReadTest extends AppTestBase {

    /** The first card of the home feed: 苏苏 forwards article 107 (tag 机械键盘, group 数码科技). */
    static final String KEYBOARD = "入门机械键盘怎么选：轴体一次说清";

    /** The shown TextView with exactly this text, or null. */
    static TextView findExact(View root, String text) {
        // getVisibility reads only this view's own flag, so an INVISIBLE or GONE view hides its
        // whole subtree from the search, even if its children are marked visible.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match in full, not as a substring; the search is depth-first in child
        // order, so the first match in that order is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findExact(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id around the text (e.g. the feed card that shows a title). */
    static View around(View root, String text, int id) {
        // The text must be shown, or v is null and the first getId call fails; the loop returns
        // the nearest ancestor carrying the id, or the TextView itself if it already has it.
        View v = findExact(root, text);
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list inside an ExtendedRecyclerView. */
    static RecyclerView list(View root, int id) {
        // The id names the ExtendedRecyclerView; its first child holds the swipe layout, whose
        // children are scanned for the first RecyclerView. The loop has no upper bound and ends
        // only when such a child is found.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) root.findViewById(id)).getChildAt(0);
        for (int i = 0; ; i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
    }

    /** Scrolls the list down until a row shows the text. */
    static void scrollTo(final RecyclerView list, String text) {
        // Each round scrolls one position further, so rows are laid out in turn; the loop stops as
        // soon as any laid-out row shows the text, which may happen before i reaches that row's
        // position.
        for (int i = 0; findExact(list, text) == null; i++) {
            final int n = i;
            // a shown footer row asks for the next page, which replaces it 500 ms after the answer
            list.scrollToPosition(n);
            // The wait passes at once for an ordinary row; only while row n is of view type
            // 2015063009 does it keep advancing 100 ms until the next page has replaced that row.
            waitFor("row " + n, () -> {
                advance(100);
                return list.getAdapter().getItemViewType(n) != 2015063009;
            });
            // The scroll is repeated because the next page's rows may have changed the list while
            // waiting; the extra 100 ms lets the new layout run before the text is checked again.
            list.scrollToPosition(n);
            advance(100);
        }
    }

    /** Opens an article from its home feed card. */
    static ArticleDetailActivity openFromFeed(String title) {
        return start(ArticleDetailActivity.class, fromFeed(title));
    }

    /** The intent that a tap on the article's home feed card starts the detail screen with. */
    static Intent fromFeed(String title) {
        // Unlike openFromFeed, this returns only the intent, so a caller can build the activity
        // itself, for example with an ActivityController that it later recreates.
        storeUser();
        MainActivity main = start(MainActivity.class, null);
        scrollTo(list(root(main), R.id.home_article_recyclerview), title);
        around(root(main), title, R.id.content_layout).performClick();
        // as on a device, the started screen gets its own copy of the extras (the feed keeps changing its list)
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // After writing, the parcel's position must be rewound to 0, or createFromParcel would
        // read past the written data.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    /** The page of the detail pager that shows this article, once its detail has come. */
    static View page(ArticleDetailActivity detail, String title) {
        // The fragment is matched by its bean's title. An AssertionError follows when no
        // ArticleDetailFragment holding that title is among the manager's fragments, for example a
        // pager page that has not been created.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleDetailFragment && title.equals(((ArticleDetailFragment) f).bean.getTitle())) {
                final View page = f.getView();
                // The link to the original article is taken as the sign that the page's detail has
                // arrived; only then do callers assert on the page.
                waitFor(title, () -> shows(page, "点击访问原文"));
                return page;
            }
        }
        throw new AssertionError("no page for " + title);
    }

    /** Runs the pager's scroll animation to its end, as drawing frames would. */
    static void settle(ViewPager pager) {
        // Sixty steps of 16 ms move the clock 960 ms, and computeScroll after each step moves the
        // pager along its scroller.
        for (int i = 0; i < 60; i++) {
            advance(16);
            pager.computeScroll();
        }
    }

    static void swipe(ViewPager pager, float dx) {
        // The offset is split into five equal moves 16 ms apart; for dx = 200 that is five
        // 40-pixel moves. Positive dx drags toward the previous page, negative toward the next.
        pager.beginFakeDrag();
        for (int i = 0; i < 5; i++) {
            pager.fakeDragBy(dx / 5);
            advance(16);
        }
        pager.endFakeDrag();
        settle(pager);
    }

    @Test
    public void readsArticlesInThePagerFromAFeedCard() {
        storeUser();
        MainActivity main = start(MainActivity.class, null);
        RecyclerView feed = list(root(main), R.id.home_article_recyclerview);
        scrollTo(feed, "春日复古牛仔外套怎么穿");
        scrollTo(feed, "优衣库新款直筒牛仔裤测评");
        around(root(main), "优衣库新款直筒牛仔裤测评", R.id.content_layout).performClick();
        // next() takes the activity that main started and fails unless it is an
        // ArticleDetailActivity.
        ArticleDetailActivity detail = next(main, ArticleDetailActivity.class);
        final View first = page(detail, "优衣库新款直筒牛仔裤测评");
        // The update time must be some text followed by the relative-time suffix, so a blank or
        // absolute date fails.
        assertTrue(((TextView) first.findViewById(R.id.detail_update_time)).getText().toString().matches(".+前推荐"));
        // These cover the author, a body line, the group, the tags and the empty-comments
        // placeholder; each string is the assertion message, naming the one that is missing.
        for (String s : new String[]{"阿杰", "版型比上一代更友好", "时尚穿搭", "牛仔", "优衣库", "复古", "极简",
                "暂无评论"}) {
            assertTrue(s, shows(first, s));
        }
        // Related articles arrive after the detail itself, so they need their own wait.
        waitFor("related articles", () -> findExact(first, "春日复古牛仔外套怎么穿") != null);

        // The next button's page change only finishes after settle runs the animation;
        // getCurrentItem is read after that.
        detail.findViewById(R.id.detail_bottom_next_layout).performClick();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.article_viewpager);
        settle(pager);
        assertEquals(11, pager.getCurrentItem());
        final View second = page(detail, "春日复古牛仔外套怎么穿");
        waitFor("the comment preview", () -> shows(second, "同款已入，很百搭"));
        assertTrue(shows(second, "@阿杰  谢谢喜欢～链接在原文里"));

        // the toast comes when a drag starts on the last page that a drag reached
        swipe(pager, 200);
        swipe(pager, -200);
        assertNull(lastToast());
        swipe(pager, -200);
        assertEquals("翻到底了~", lastToast());
    }

    @Test
    public void theShownPageComesBackWhenTheScreenIsRebuilt() {
        // buildActivity(...).setup() keeps the controller, which is needed to call recreate on the
        // same screen.
        ActivityController<ArticleDetailActivity> detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                fromFeed(KEYBOARD)).setup();
        page(detail.get(), KEYBOARD);
        // a rotation rebuilds the screen, and the pager's pages come back from the saved state
        detail.recreate();
        page(detail.get(), KEYBOARD);
        // Tapping forward after the rebuild proves the restored page still holds its article: the
        // started intent carries the same title.
        detail.get().findViewById(R.id.detail_bottom_forward_layout).performClick();
        assertEquals(KEYBOARD, shadowOf(detail.get()).getNextStartedActivity()
                .getStringExtra(ForwardArticleActivity.INTENT_KEY_TITLE));
    }

    @Test
    public void opensAnArticleWhoseListEntryHasNoAuthorAvatar() {
        storeUser();
        // The entry carries only an id, a title and zero counts and flags, with no author avatar;
        // the avatar must come from the detail the page loads.
        ArticleDetailBean entry = new ArticleDetailBean();
        entry.setId("107");
        entry.setTitle(KEYBOARD);
        entry.setVote_num("0");
        entry.setIs_vote("0");
        entry.setIs_fav("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.INTENT_CATEGORY_KEY, ArticleDetailActivity.INTENT_OTHER_ARTICLE)
                .putExtra(ArticleDetailActivity.INTENT_LIST_KEY, new ArrayList<>(Collections.singletonList(entry)));
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, intent);
        final ImageView avatar = (ImageView) page(detail, KEYBOARD).findViewById(R.id.detail_user_icon);
        // Each check moves the clock 100 ms so the image load can complete; the wait ends once the
        // ImageView has a drawable.
        waitFor("the author's avatar from the detail", () -> {
            advance(100);
            return avatar.getDrawable() != null;
        });
    }

    @Test
    public void opensAListPassedWithTheCommonCategory() {
        storeUser();
        MainActivity main = start(MainActivity.class, null);
        scrollTo(list(root(main), R.id.home_article_recyclerview), KEYBOARD);
        around(root(main), KEYBOARD, R.id.content_layout).performClick();
        // Only the category extra is swapped for COMMON_CATEGORY; the list extra from the feed
        // stays, and the page must still appear for the title.
        Intent intent = shadowOf(main).getNextStartedActivity()
                .putExtra(ArticleDetailActivity.INTENT_CATEGORY_KEY, ArticleDetailFragment.COMMON_CATEGORY);
        page(start(ArticleDetailActivity.class, intent), KEYBOARD);
    }

    @Test
    public void opensTheOriginalPageInTheAppAndBackReturns() {
        ArticleDetailActivity detail = openFromFeed(KEYBOARD);
        View page = page(detail, KEYBOARD);
        // MainActivity is the base of the running task, the article on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(detail, MainActivity.class);
        task.topActivity = new ComponentName(detail, ArticleDetailActivity.class);
        shadowOf((ActivityManager) detail.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        // refer_tv opens InnerHrefActivity, which must load article 107's original page.
        page.findViewById(R.id.refer_tv).performClick();
        InnerHrefActivity web = next(detail, InnerHrefActivity.class);
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://m.shopfeed.example/origin/107", shadowOf(webView).getLastLoadedUrl());
        // onPageStarted is called by hand as the WebView would; after it the loader view must be
        // GONE.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://m.shopfeed.example/origin/107", null);
        assertEquals(View.GONE, web.findViewById(R.id.loader).getVisibility());

        // With MainActivity at the task's base, back only finishes this screen; starting no other
        // activity is what the null check proves.
        web.findViewById(R.id.back_btn).performClick();
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void backFromAPageOpenedByPushGoesBackInThePageThenOpensMain() {
        // The screen is started alone with only a url extra and no task list set, as a push would
        // open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerHrefActivity.class)
                .putExtra(InnerHrefActivity.Intent_Key_url, "http://m.shopfeed.example/origin/101");
        storeUser();
        InnerHrefActivity web = start(InnerHrefActivity.class, intent);
        WebView webView = (WebView) web.findViewById(R.id.webview);
        // While the WebView can go back, the back key steps back in its history once and the
        // activity stays; once it cannot, back finishes the screen and starts MainActivity.
        shadowOf(webView).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
        next(web, MainActivity.class);
    }

    @Test
    public void viewsAnArticleImageFullScreen() throws Exception {
        ArticleDetailActivity detail = openFromFeed(KEYBOARD);
        View page = page(detail, KEYBOARD);
        // The WebView is not the detail_webview view itself but its first child.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.detail_webview)).getChildAt(0);
        // The page-finished callback is what makes the fragment load the image script, which the
        // shadow then reports as the last loaded URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
        // the loaded page has its images call the bridge, which pages can reach only through annotated methods
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("window.imagelistner.openImage(this.src)"));
        // The bridge is looked up by the name the script uses; without @JavascriptInterface on
        // openImage, the page's script could not call it.
        Object bridge = shadowOf(webView).getJavascriptInterface("imagelistner");
        assertTrue(bridge.getClass().getMethod("openImage", String.class).isAnnotationPresent(JavascriptInterface.class));

        String img = "http://img.shopfeed.example/640x400/85929e/article_107.png";
        ((ArticleDetailFragment.JavascriptInterface) bridge).openImage(img);
        // Calling openImage as the page script would starts ShowImageActivity; a click on its
        // image finishes it.
        final ShowImageActivity image = next(detail, ShowImageActivity.class);
        final ImageView view = (ImageView) image.findViewById(R.id.image_view);
        waitFor("the image", () -> view.getDrawable() != null);
        view.performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void opensATagARelatedTopicAndARelatedArticle() {
        ArticleDetailActivity detail = openFromFeed(KEYBOARD);
        final View page = page(detail, KEYBOARD);
        // The tag opens TagArticleActivity; the topic card, found by its title's container, opens
        // a second one from the same detail screen.
        findExact(page, "机械键盘").performClick();
        final TagArticleActivity tag = next(detail, TagArticleActivity.class);
        waitFor("the tag's articles", () -> shows(root(tag), "轴体、键帽和手感"));

        around(page, "降噪耳机", R.id.container).performClick();
        final TagArticleActivity topic = next(detail, TagArticleActivity.class);
        waitFor("the topic's articles", () -> shows(root(topic), "安静的通勤"));

        waitFor("related articles", () -> findExact(page, "通勤降噪耳机横评") != null);
        // The click goes to the related card's main image, not to the whole card, and opens
        // another ArticleDetailActivity with that article.
        around(page, "通勤降噪耳机横评", R.id.container).findViewById(R.id.relevant_main_img).performClick();
        ArticleDetailActivity other = next(detail, ArticleDetailActivity.class);
        assertTrue(shows(page(other, "通勤降噪耳机横评"), "地铁里戴了一个月的真实感受"));
    }
}
