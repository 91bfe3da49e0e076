/*
 * WebView for HTML ads, with JavaScript turned on. Page start and finish go to the optional
 * WebViewListener. Every link navigation is swallowed, and when clickEnabled is set and
 * bridge.target.clickCallback is present, the URL is passed to that callback. Clicks reach the
 * owning ad view as Handler messages through sendMessage: onTap sends what 1, and the click
 * callback sends what 9 with the URL. Both need setHandler first, or the messages are dropped.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 웹(HTML) 광고를 보여주는 WebView. 클릭은 핸들러 메시지로 광고 뷰에 전달한다.
 */
public class WebAdView extends WebView {
    public interface WebViewListener {
        void onStarted();

        void onFinished();
    }

    /** 링크 클릭을 받는 대상 */
    public static final class Bridge {
        public final Target target = new Target();
    }

    public static final class Target {
        public WebViewClickCallback clickCallback;
    }

    /**
     * Starts false, so taps and link clicks are ignored until the owner turns clicks on.
     */
    public boolean clickEnabled = false;
    public final Bridge bridge = new Bridge();
    private Handler handler;
    private WebViewListener pageListener;

    public WebAdView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pageListener != null) pageListener.onStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageListener != null) pageListener.onFinished();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebViewClickCallback callback = bridge.target.clickCallback;
                if (clickEnabled && callback != null) {
                    callback.onClick(url);
                }
                // Always returns true, so the WebView never navigates by itself, even when the
                // click is ignored, and the loaded page stays.
                return true;
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPageListener(WebViewListener listener) {
        pageListener = listener;
    }

    /**
     * A null handler drops the message without any error.
     */
    void sendMessage(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    /** 웹 광고를 탭했을 때: 클릭이 허용되어 있으면 광고 클릭(메시지 1) */
    public static void onTap(WebAdView target) {
        if (target != null && target.clickEnabled) {
            target.sendMessage(1, null);
        }
    }
}
