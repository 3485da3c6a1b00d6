/*
 * Loads the URL passed under Intent_Key_url into a JavaScript-enabled WebView. Back navigation,
 * from the on-screen button or the hardware key, walks the WebView history first. When no history
 * is left, the screen closes, starting MainActivity first if MyUtils reports it is not running.
 * The loader overlay is hidden when MyWebViewClient reports a page start, and the WebView is
 * detached and destroyed in onDestroy.
 */
package com.jalvaro.taowaitao.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.utils.LayoutUtils;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.MyWebViewClient;

/**
 * 应用内网页：原文、举报、通知和banner链接
 */
@SuppressLint("SetJavaScriptEnabled")
public class InnerHrefActivity extends Activity implements View.OnClickListener {

    /**
     * Extra key for the URL; a missing or empty value leaves the WebView without a page.
     */
    public static final String Intent_Key_url = "Intent_Key_url";

    private RelativeLayout back_btn;
    private RelativeLayout loader;
    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_href);
        url = getIntent().getStringExtra(Intent_Key_url);
        initView();
        initEvent();
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        // Runs after setContentView so the container can be found.
        LayoutUtils.doResize(this, (ViewGroup) findViewById(R.id.container));
    }

    private void initView() {
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        loader = (RelativeLayout) findViewById(R.id.loader);
        webView = (WebView) findViewById(R.id.webview);
    }

    private void initEvent() {
        back_btn.setOnClickListener(this);

        MyWebViewClient client = new MyWebViewClient(this);
        client.setOnWebPageStartListener(new MyWebViewClient.OnWebPageStartListener() {
            @Override
            public void pageStart() {
                // Hidden on page start, not finish, so the overlay goes away as soon as loading
                // begins.
                loader.setVisibility(View.GONE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(client);
    }

    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            goBack();
        }
    }

    /**
     * 网页能后退则后退，否则关闭；推送打开时主页不在则先打开主页
     */
    private void goBack() {
        // In-page history takes priority over closing the screen.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        boolean isMain = MyUtils.isExsitMianActivity(InnerHrefActivity.this, MainActivity.class);
        if (!isMain) {
            Intent intent = new Intent(InnerHrefActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only ACTION_DOWN of the back key; returning true stops the default finish, so
        // goBack alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from the view tree before destroy(), and the field is nulled so
        // nothing touches the destroyed instance afterwards.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
