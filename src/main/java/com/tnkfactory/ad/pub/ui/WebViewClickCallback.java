package com.tnkfactory.ad.pub.ui;

/**
 * 웹 광고 안의 링크 클릭을 광고 클릭(메시지 9, URL)으로 넘긴다.
 */
public final class WebViewClickCallback {
    public final WebAdView view;

    public WebViewClickCallback(WebAdView view) {
        this.view = view;
    }

    public void onClick(String url) {
        // Nothing is sent while the view has no handler.
        view.sendMessage(9, url);
    }
}
