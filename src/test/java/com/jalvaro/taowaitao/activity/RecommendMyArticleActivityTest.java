/*
 * Walks through recommending a link under Robolectric. A link copied to the clipboard is offered
 * by MainActivity in a snackbar and loaded by RecommendMyArticleActivity into a hidden WebView.
 * The user then chooses a title, a recommendation, a cover, groups and topics across
 * PickCoverImageActivity, PickTopicActivity and SearchTopicActivity, and publishes. Robolectric
 * runs no web engine, so loadPageAsTheWebViewWould fetches the page from the stub server and fires
 * the title, page-finished and script callbacks itself, and returnResult carries each picker's
 * result back to the screen that started it. Other tests cover the checks before the next step,
 * replacing the link on resume, the per-site page script, leaving early, the group and topic
 * limits, and topic paging.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaro.taowaitao.DiscoverTestBase;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.TopicBean;
import com.jalvaro.taowaitao.constant.CommonConstant;
import com.jalvaro.taowaitao.constant.UrlConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Job: recommend a copied link, from MainActivity's offer through RecommendMyArticleActivity to publish. */
public class RecommendMyArticleActivityTest extends DiscoverTestBase {

    /**
     * Most tests copy this link; the stub server answers it with a page whose title and img tags
     * the page helper below reads.
     */
    private static final String LINK = "http://m.shopfeed.example/origin/105";

    @Test
    public void recommendACopiedLinkWithCoverGroupsAndTopics() throws Exception {
        // The clipboard holds the link before the home screen starts, since the offer below is
        // awaited with no further copy.
        copy(LINK);
        MainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        waitText(root, "去推荐已被复制的文章链接");
        // The snackbar's action button has an id from the snackbar library's own R, not the app's.
        byId(root, com.github.mrengineer13.snackbar.R.id.snackButton).performClick();
        RecommendMyArticleActivity recommend = next(main, RecommendMyArticleActivity.class);
        // The title field is filled from the title this helper reports from the stub page.
        loadPageAsTheWebViewWould(recommend);
        EditText title = (EditText) recommend.findViewById(R.id.recommend_url_title);
        assertEquals("小户型极简收纳的十个细节", title.getText().toString());
        title.setText("收纳心得：十个细节");
        ((EditText) recommend.findViewById(R.id.recommend_et)).setText("小户型也能住得很舒服");

        // the cover: the page's image is offered beside the default one, previewed, then the default picked
        recommend.findViewById(R.id.main_cover_iv).performClick();
        PickCoverImageActivity cover = next(recommend, PickCoverImageActivity.class);
        RecyclerView grid = (RecyclerView) cover.findViewById(R.id.cover_list);
        layout(grid);
        // Two covers: the default one at position 0 and the page's one image at position 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping the tile itself opens the preview pager rather than picking the image.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pick_layout).performClick();
        ShowImagePagerActivity preview = next(cover, ShowImagePagerActivity.class);
        // The preview gets the whole cover list; index 1 is the page's image as the helper's img
        // regex read it.
        assertEquals("http://img.shopfeed.example/640x400/a9cce3/article_105.png",
                preview.getIntent().getStringArrayListExtra("INTENT_IMAGE_URL").get(1));
        // The separate select area picks the default cover, which the server check at the end
        // expects.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pick_select_layout).performClick();
        cover.findViewById(R.id.pick_complete).performClick();
        returnResult(cover, recommend);

        recommend.findViewById(R.id.next_step_tv).performClick();
        PickTopicActivity pick = next(recommend, PickTopicActivity.class);
        View pickScreen = pick.getWindow().getDecorView();
        tap(pickScreen, "家居生活"); // with the two groups offered already picked: three
        tap(pickScreen, "数码科技");
        // The fourth group is refused, and this is the last toast shown.
        assertEquals("不能超过3项", lastToast());

        tap(pickScreen, "添加话题");
        SearchTopicActivity topics = next(pick, SearchTopicActivity.class);
        View topicScreen = topics.getWindow().getDecorView();
        EditText key = (EditText) topics.findViewById(R.id.search_et);
        // A hot topic is tapped before any key is typed; it is the first of three picks.
        tap(topicScreen, "#咖啡");
        key.setText("极简");
        tap(topics.findViewById(R.id.search_listView), "极简");
        key.setText("小户型");
        // answers may come back out of order: let this one replace the list before the next search
        waitFor("the answer for 小户型", () -> !shows(topics.findViewById(R.id.search_listView), "极简"));
        // Adds the typed key itself as a new topic, the other way of picking besides a search
        // result.
        tap(topicScreen, "添加为新话题");
        key.setText("宜家");
        tap(topics.findViewById(R.id.search_listView), "宜家");
        // Three topics are picked already (咖啡, 极简, 小户型), so the fourth is refused.
        assertEquals("最多只能选择3个", lastToast());
        // search_tv confirms the picks and finishes the screen, and returnResult hands its result
        // to PickTopicActivity.
        topics.findViewById(R.id.search_tv).performClick();
        returnResult(topics, pick);
        // Picked topics are shown in pick order, each followed by five spaces.
        assertEquals("咖啡     极简     小户型     ", ((TextView) pick.findViewById(R.id.topic_selected)).getText().toString());

        pick.findViewById(R.id.done_publish_text).performClick();
        // Publishing goes through a request, so its toast is awaited rather than read at once.
        waitFor("published", () -> "发布成功".equals(lastToast()));
        assertTrue(pick.isFinishing());
        assertTrue(recommend.isFinishing());

        // The published title shows up on the home feed, then on the my-page view pager.
        waitText(root, "收纳心得：十个细节");
        byId(root, R.id.my_layout).performClick();
        waitText(byId(root, R.id.my_viewpager), "收纳心得：十个细节");
        // The server's search by the URL-encoded title proves the article was stored with the
        // default cover; JSON escapes each slash as \/, so the expected URL is escaped the same
        // way.
        JSONObject mine = new JSONObject(server(UrlConstant.searchArticle("%E6%94%B6%E7%BA%B3%E5%BF%83%E5%BE%97", "0")));
        assertTrue(mine.toString().contains(CommonConstant.DEFAULT_COVER_IMG_URL.replace("/", "\\/")));
        // The new topic 小户型 was stored too and can now be searched.
        assertTrue(server(UrlConstant.searchTopic("%E5%B0%8F%E6%88%B7%E5%9E%8B", "0")).contains("小户型"));
    }

    @Test
    public void nextStepNeedsALinkATitleAndARecommendation() {
        // Nothing has been copied in this test yet, so the first check refuses the next step.
        RecommendMyArticleActivity empty = start(RecommendMyArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendMyArticleActivity.class));
        empty.findViewById(R.id.next_step_tv).performClick();
        assertEquals("未识别到链接", lastToast());

        copy(LINK);
        RecommendMyArticleActivity recommend = start(RecommendMyArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendMyArticleActivity.class));
        loadPageAsTheWebViewWould(recommend);
        ((EditText) recommend.findViewById(R.id.recommend_url_title)).setText(" ");
        recommend.findViewById(R.id.next_step_tv).performClick();
        // A title of only a space is refused like an empty one.
        assertEquals("标题不能为空", lastToast());
        ((EditText) recommend.findViewById(R.id.recommend_url_title)).setText("收纳");
        recommend.findViewById(R.id.next_step_tv).performClick();
        assertEquals("推荐语不能为空", lastToast());
        // None of the three refusals started another screen.
        assertNull(shadowOf(recommend).getNextStartedActivity());
    }

    @Test
    public void anotherCopiedLinkReplacesThePageOnlyWhenTheUserAgrees() {
        copy(LINK);
        ActivityController<RecommendMyArticleActivity> screen = Robolectric.buildActivity(RecommendMyArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendMyArticleActivity.class)).setup();
        loadPageAsTheWebViewWould(screen.get());
        String other = "http://m.shopfeed.example/origin/109";
        copy(other);
        // Pausing and resuming makes the screen read the clipboard again and find a different
        // link.
        screen.pause().resume(); // the user copied a link elsewhere and comes back
        waitFor("replace asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否替换链接", shadowOf(ask).getTitle().toString());
        WebView web = (WebView) screen.get().findViewById(R.id.hidewebview);
        // Until the user answers, the WebView still holds the first link.
        assertEquals(LINK, shadowOf(web).getLastLoadedUrl());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the load queued by the positive button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkOfASiteWithoutItsOwnScriptGetsTheDefaultOne() throws Exception {
        copy(LINK);
        ActivityController<RecommendMyArticleActivity> screen = Robolectric.buildActivity(RecommendMyArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendMyArticleActivity.class)).setup();
        loadPageAsTheWebViewWould(screen.get());
        // The stub server's script list maps a host to its script and also has a "default" entry;
        // the shopfeed host has its own.
        final JSONObject sites = new JSONObject(server(UrlConstant.getRecommendArticleJS())).getJSONObject("support_sites");
        final WebView web = (WebView) screen.get().findViewById(R.id.hidewebview);
        // After onPageFinished the screen evaluates the script kept for the page's host.
        assertEquals(sites.getString("m.shopfeed.example"), shadowOf(web).getLastEvaluatedJavascript());

        String other = "http://m.shopapp.example/origin/109";
        copy(other);
        screen.pause().resume();
        waitFor("replace asked", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second link never goes through the page helper, so its page-finished callback is
        // fired directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, other);
        // m.shopapp.example has no entry of its own, so the default script is expected.
        waitFor("the default script", () -> sites.getString("default").equals(shadowOf(web).getLastEvaluatedJavascript()));
    }

    @Test
    public void leavingBeforeTheLinkIsReadLoadsNothing() throws Exception {
        copy(LINK);
        ActivityController<RecommendMyArticleActivity> screen = Robolectric.buildActivity(RecommendMyArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendMyArticleActivity.class)).create().start().resume();
        WebView web = (WebView) screen.get().findViewById(R.id.hidewebview);
        screen.pause().stop().destroy();
        // the page is read after the screen is gone
        for (int i = 0; i < 50; i++) {
            // About two seconds of real time, 50 times 40 ms, with the main looper idled each time
            // so any late work posted there runs.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The WebView's last load stays about:blank, so the copied link was never loaded.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void publishingNeedsAGroup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickTopicActivity.class);
        // PickTopicActivity is started on its own with just a title.
        intent.putExtra(PickTopicActivity.PUBLISH_TITLE, "收纳");
        PickTopicActivity pick = start(PickTopicActivity.class, intent);
        View screen = pick.getWindow().getDecorView();
        tap(screen, "时尚穿搭"); // the two groups offered already picked are unpicked
        tap(screen, "美妆护肤");
        pick.findViewById(R.id.done_publish_text).performClick();
        // With no group picked the publish is refused and the loader is left hidden.
        assertEquals("选择不能少于一个", lastToast());
        assertEquals(View.GONE, pick.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void copiedTextThatIsNoWebLinkIsNotSent() throws InterruptedException {
        copy("m.shopfeed.example/origin/105"); // no http:// or https://: plain text, not a link
        MainActivity main = startMain();
        // Waits 1.5 s and idles the looper, so an offer that came late would already be shown.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(main.getWindow().getDecorView(), "去推荐已被复制的文章链接"));
        RecommendMyArticleActivity recommend = start(RecommendMyArticleActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecommendMyArticleActivity.class));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // No URL at all was loaded into the WebView.
        assertNull(shadowOf((WebView) recommend.findViewById(R.id.hidewebview)).getLastLoadedUrl());
    }

    @Test
    public void topicsPassedInAreNotPickedAgain() {
        // A topic already picked, passed in as RESULT_LIST.
        TopicBean coffee = new TopicBean();
        coffee.setId("21");
        coffee.setTagname("咖啡");
        coffee.setType(1);
        ArrayList<TopicBean> picked = new ArrayList<>();
        picked.add(coffee);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTopicActivity.class);
        intent.putExtra(PickTopicActivity.RESULT_LIST, picked);
        SearchTopicActivity topics = start(SearchTopicActivity.class, intent);
        ((EditText) topics.findViewById(R.id.search_et)).setText("咖啡");
        // The same name is tapped both as a search result and as a new topic.
        tap(topics.findViewById(R.id.search_listView), "咖啡");
        tap(topics.getWindow().getDecorView(), "添加为新话题");
        topics.findViewById(R.id.search_tv).performClick();
        // Only the passed-in topic comes back, so neither tap added a duplicate.
        assertEquals(1, ((List<?>) shadowOf(topics).getResultIntent().getSerializableExtra(PickTopicActivity.RESULT_LIST)).size());
    }

    @Test
    public void moreTopicResultsLoadFromTheListFooter() {
        // Ten names, each containing 咖啡, are built into a JSON tags array with empty ids.
        String[] names = {"咖啡豆", "咖啡机", "咖啡馆", "手冲咖啡", "冷萃咖啡", "咖啡拉花", "挂耳咖啡", "咖啡杯", "意式咖啡", "咖啡烘焙"};
        StringBuilder tags = new StringBuilder();
        for (String name : names) {
            // The first entry opens the array with "[" and the later ones are joined by commas;
            // the closing "]" is added in the request.
            tags.append(tags.length() == 0 ? "[" : ",").append("{\"id\":\"\",\"tagname\":\"").append(name).append("\"}");
        }
        // The publish request goes straight to the stub server, with each parameter URL-encoded.
        try {
            // someone recommended an article with ten new coffee topics: eleven topics hold 咖啡, a page holds ten
            server(UrlConstant.publishMyArticle() + "?uid=" + UID + "&title=coffee&url=" + URLEncoder.encode(LINK, "UTF-8")
                    + "&groups=" + URLEncoder.encode("[{\"id\":\"1\"}]", "UTF-8") + "&tags=" + URLEncoder.encode(tags + "]", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8; the catch only satisfies the checked exception.
            throw new AssertionError(e);
        }
        SearchTopicActivity topics = start(SearchTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchTopicActivity.class));
        ((EditText) topics.findViewById(R.id.search_et)).setText("咖啡");
        final View list = topics.findViewById(R.id.search_listView);
        waitText(list, "咖啡豆");
        // 咖啡烘焙 is not on the first page of ten results.
        assertNull(findScrolled(list, "咖啡烘焙"));
        tap(list, "查看更多");
        waitFor("the second page", () -> {
            // Each try moves the clock 500 ms so the footer's request and its posted work get to
            // run.
            advance(500);
            return findScrolled(list, "咖啡烘焙") != null;
        });
    }

    /**
     * Puts text on the system clipboard through the older setText call.
     */
    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    /**
     * Robolectric has no web engine: the test reports the page load as a WebView would, with the page's
     * title, and answers the image script with the page's img sources, as the script would.
     */
    private static void loadPageAsTheWebViewWould(RecommendMyArticleActivity recommend) {
        final WebView web = (WebView) recommend.findViewById(R.id.hidewebview);
        // Waits for the screen to load LINK itself; the helper only works with LINK.
        waitFor("link loaded", () -> LINK.equals(shadowOf(web).getLastLoadedUrl()));
        String page = server(LINK);
        Matcher t = Pattern.compile("<title>(.*?)</title>").matcher(page);
        // The stub page must hold a title tag: group(1) throws if find() matched nothing.
        t.find();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, t.group(1));
        shadowOf(web).getWebViewClient().onPageFinished(web, LINK);
        // The screen answers onPageFinished by evaluating its image script, so the test waits for
        // that before answering the callback.
        waitFor("image script run", () -> shadowOf(web).getLastEvaluatedJavascript() != null);
        ArrayList<String> images = new ArrayList<>();
        Matcher img = Pattern.compile("<img src=\"(.*?)\"").matcher(page);
        while (img.find()) {
            // Each src is wrapped in quotes so the list's toString, for example ["a", "b"], reads
            // as a JSON array.
            images.add("\"" + img.group(1) + "\"");
        }
        // JSONObject.quote turns the JSON into a string literal, the form in which
        // evaluateJavascript hands a returned string to its callback.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(
                JSONObject.quote("{\"images\":" + images + "}"));
    }

    /** Hands a finished screen's result to the screen that started it for one, as the system does. */
    private static void returnResult(Activity from, Activity to) {
        // A result is handed over only once the screen has finished.
        assertTrue(from.isFinishing());
        // The caller receives its own start intent with the finished screen's result code and
        // data, as onActivityResult would.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
