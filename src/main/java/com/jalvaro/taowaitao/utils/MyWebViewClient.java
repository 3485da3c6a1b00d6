/*
 * Connects a WebView to two app hooks. When a page starts loading it calls the optional start
 * listener, and when loading finishes it injects script that routes image taps to a page-side
 * imagelistner object.
 */
package com.jalvaro.taowaitao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient，页面开始加载时回调 OnWebPageStartListener（用于隐藏加载框）；
 * 页面加载完后，若页面注册了 imagelistner，给图片加点击事件，交给 imagelistner.openImage 全屏查看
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
        // The listener is optional; if no listener has been set, only the default behaviour runs.
        super.onPageStarted(view, url, favicon);
        if (onWebPageStartListener != null) {
            onWebPageStartListener.pageStart();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script does nothing unless window.imagelistner exists. Otherwise it sets onclick on
        // every img element present at that moment, so images added to the page later get no
        // handler.
        view.loadUrl("javascript:(function(){if(!window.imagelistner)return;"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
                + "window.imagelistner.openImage(this.src);}}})()");
    }

    public interface OnWebPageStartListener {
        void pageStart();
    }
}
