package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient，页面开始加载时回调 OnWebPageStartListener（用于隐藏加载框）
 */
public class MyWebViewClient extends WebViewClient {

    private Context context;
    private OnWebPageStartListener onWebPageStartListener;

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    public void setOnWebPageStartListener(OnWebPageStartListener onWebPageStartListener) {
        this.onWebPageStartListener = onWebPageStartListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (onWebPageStartListener != null) {
            onWebPageStartListener.pageStart();
        }
    }

    public interface OnWebPageStartListener {
        void pageStart();
    }
}
