/*
 * These tests follow a share from an article's share button to WeChat, QQ, Weibo and the report
 * form, and check what each service was handed. The WXAPIFactory, Tencent and WeiboShareSDK
 * classes used here record every request in a static SHARED list, and the assertions read those
 * lists. openFirstArticle gets the test to an article page, and share reopens the share sheet from
 * that page for each target. The report test also plays the web form's part. It posts a reason
 * over HTTP and then asks StubServer what it stored.
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.R;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;

import stub.server.StubServer;

/** Share (jobs K1-K4): from the article page's share button to WeChat, QQ, Weibo and the report form. */
public class ShareActivityTest extends AppTestBase {

    // The first item of uid 3's home feed in the seed data: uid 5's forward (id 140) of article 107
    private static final String TITLE = "入门机械键盘怎么选：轴体一次说清";
    private static final String TEXT = "这篇写得很清楚，推荐给想入坑的朋友";
    private static final String IMG = "http://img.shopfeed.example/640x400/85929e/article_107.png";
    private static final String LINK = "http://m.shopfeed.example/article/140/shareId/3";

    /**
     * The SHARED lists are static and outlive a test. Without clearing them here, the size checks
     * below, such as size() == 2, would also count requests left over from an earlier test.
     */
    @Before
    public void clearShares() {
        WXAPIFactory.SHARED.clear();
        Tencent.SHARED.clear();
        WeiboShareSDK.SHARED.clear();
    }

    /** Home feed of the stored user, then the first article's page. */
    private static ArticleDetailActivity openFirstArticle() {
        storeUser();
        final MainActivity main = start(MainActivity.class, new Intent());
        // The feed arrives asynchronously, so findViewById returns null until at least one row has
        // been inflated.
        waitFor("home feed", () -> main.findViewById(R.id.content_layout) != null);
        // findViewById returns the first match in the view tree, which is the topmost feed row,
        // the article the TITLE and LINK constants describe.
        main.findViewById(R.id.content_layout).performClick();
        return next(main, ArticleDetailActivity.class);
    }

    /** The share sheet opened from the article page, with one target tapped. */
    private static ShareActivity share(ArticleDetailActivity detail, int target) {
        // Each call starts a fresh sheet from the same article page, because any tapped target
        // finishes the sheet.
        detail.findViewById(R.id.share_btn).performClick();
        ShareActivity sheet = next(detail, ShareActivity.class);
        sheet.findViewById(target).performClick();
        // Every share target must close the sheet straight away, whether or not its work has
        // finished yet.
        assertTrue(sheet.isFinishing());
        return sheet;
    }

    @Test
    public void sharesArticleToWeixinQqAndWeibo() {
        ArticleDetailActivity detail = openFirstArticle();

        share(detail, R.id.share_weixin_layout);
        share(detail, R.id.share_pengyouquan_layout);
        // The wait is needed because each WeChat request is recorded only after its thumbnail has
        // been fetched in the background.
        waitFor("two WeChat shares", () -> WXAPIFactory.SHARED.size() == 2);
        // each share fetches its thumbnail on its own thread, so they may arrive in either order
        assertEquals(1, WXAPIFactory.SHARED.get(0).scene + WXAPIFactory.SHARED.get(1).scene);
        // Both requests carry the same article fields, so the loop can check them by index without
        // knowing which scene came first.
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = WXAPIFactory.SHARED.get(i);
            assertEquals(TITLE, req.message.title);
            assertEquals(TEXT, req.message.description);
            assertNotNull("thumbnail of the article image", req.message.thumbData);
            assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }

        share(detail, R.id.share_qq_layout);
        share(detail, R.id.share_qzone_layout);
        // Index 0 is taken as the QQ share and index 1 as the Qzone share, so this assumes they
        // are recorded in tap order.
        waitFor("two QQ shares", () -> Tencent.SHARED.size() == 2);
        Bundle qq = Tencent.SHARED.get(0);
        Bundle qzone = Tencent.SHARED.get(1);
        assertEquals("qq", qq.getString("target"));
        assertEquals("qzone", qzone.getString("target"));
        for (Bundle b : new Bundle[]{qq, qzone}) {
            assertEquals(TITLE, b.getString("title"));
            assertEquals(TEXT, b.getString("summary"));
            assertEquals(LINK, b.getString("targetUrl"));
        }
        // The two QQ targets send the image in different shapes: QQ gets a single string and Qzone
        // gets a list whose first entry is the image.
        assertEquals(IMG, qq.getString("imageUrl"));
        assertEquals(IMG, qzone.getStringArrayList("imageUrl").get(0));

        final ShareActivity weibo = share(detail, R.id.share_weibo_layout);
        // The wait holds until Weibo has recorded the request and has also answered by starting
        // ShareActivity again. peekNextStartedActivity leaves that intent in place so it can be
        // read below.
        waitFor("Weibo's answer", () -> !WeiboShareSDK.SHARED.isEmpty()
                && ShareActivity.class.getName().equals(shadowOf(weibo).peekNextStartedActivity().getComponent().getClassName()));
        SendMultiMessageToWeiboRequest sent = (SendMultiMessageToWeiboRequest) WeiboShareSDK.SHARED.get(0);
        // Weibo gets a single text: the title, a comma, the text, three spaces, then the link.
        assertEquals(TITLE + "," + TEXT + "   " + LINK, sent.multiMessage.textObject.text);
        assertNotNull(sent.multiMessage.imageObject.imageData);
        // The sheet has closed, so Weibo's answer opens it again
        Intent answer = shadowOf(weibo).getNextStartedActivity();
        // Starting ShareActivity with Weibo's intent delivers the answer. It should show the
        // success toast and close again.
        ShareActivity back = start(ShareActivity.class, answer);
        assertEquals("分享成功", lastToast());
        assertTrue(back.isFinishing());
    }

    @Test
    public void reportsArticleOnTheReportForm() throws Exception {
        ArticleDetailActivity detail = openFirstArticle();
        ShareActivity sheet = share(detail, R.id.share_report_layout);
        InnerHrefActivity form = next(sheet, InnerHrefActivity.class);
        String url = form.getIntent().getStringExtra(InnerHrefActivity.Intent_Key_url);
        // The title is appended to the query as it is, unencoded, which is why the connection
        // below first converts the address with toASCIIString.
        assertTrue(url, url.startsWith("http://m.shopfeed.example/index/report/?articleid=140&title=" + TITLE));
        // The report page's web view must have loaded exactly the address carried in the intent.
        assertEquals(url, shadowOf(form.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());

        // the page's form posts its reason to the same address, as the web view would send it
        HttpURLConnection post = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
        // setDoOutput turns the request into a POST, and the form-encoded body sent on the next
        // line carries the article id and a URL-encoded reason.
        post.setDoOutput(true);
        post.getOutputStream().write(("articleid=140&reason=" + URLEncoder.encode("广告", "UTF-8")).getBytes("UTF-8"));
        try (Scanner answer = new Scanner(post.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter matches only at the start of the input, so next() returns the
            // whole response as one string.
            String page = answer.useDelimiter("\\A").next();
            assertTrue(page, page.contains("《" + TITLE + "》"));
        }
        // The stub server must now hold exactly one report for article 140, with the reason that
        // was posted.
        assertEquals(Collections.singletonList("广告"), StubServer.reports("140"));
    }

    @Test
    public void sharesTopicWithoutReport() {
        storeUser();
        final TagArticleActivity topic = start(TagArticleActivity.class, new Intent()
                .putExtra(TagArticleActivity.TAG_ID, "11").putExtra(TagArticleActivity.TAG_TITLE, "复古"));
        // The share button works once the topic's header has come from the server
        waitFor("topic header", () -> {
            // Clicks before the header has loaded start nothing, so the button is clicked again on
            // every poll until an activity is pending.
            topic.findViewById(R.id.share_btn).performClick();
            return shadowOf(topic).peekNextStartedActivity() != null;
        });
        ShareActivity sheet = next(topic, ShareActivity.class);
        // A topic share keeps the report slot's space in the layout but hides it.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.share_report_layout).getVisibility());
        sheet.findViewById(R.id.share_qq_layout).performClick();
        waitFor("QQ share", () -> Tencent.SHARED.size() == 1);
        Bundle qq = Tencent.SHARED.get(0);
        assertEquals("复古", qq.getString("title"));
        assertEquals("老物件、旧时光和经典款", qq.getString("summary"));
        // The topic link carries tag 11 and the same share id as the article link above.
        assertEquals("http://m.shopfeed.example/tag/11/shareId/3", qq.getString("targetUrl"));
    }
}
