/*
 * An ad WebView with JavaScript turned on that catches links with the mraid scheme and turns them
 * into handler messages instead of loading them. Failed commands are logged by their result code.
 */
package com.tnkfactory.ad.pub.mraid;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tnkfactory.ad.Logger;

/**
 * MRAID 광고 WebView. 광고의 mraid://close 는 닫기(메시지 0), mraid://open?url= 은 그 URL 클릭(메시지 9)으로
 * 핸들러에 보낸다.
 */
public class MraidView extends WebView {
    private Handler handler;

    public MraidView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"mraid".equals(uri.getScheme())) {
                    // Returning false lets the WebView load URLs with any other scheme itself.
                    return false;
                }
                int result = command(uri);
                if (result != 1) {
                    Logger.w(ResultMessages.getMessage(result));
                }
                // mraid URLs are always consumed, even when the command fails, so the WebView
                // never tries to load them.
                return true;
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private int command(Uri uri) {
        // Result codes are 1 for success, 2 for an unknown command, 3 for open without a url and 6
        // for no handler; ResultMessages turns the failures into logged text.
        if (handler == null) {
            return 6;
        }
        if ("close".equals(uri.getHost())) {
            handler.sendEmptyMessage(0);
            return 1;
        }
        if ("open".equals(uri.getHost())) {
            String url = uri.getQueryParameter("url");
            if (url == null) {
                return 3;
            }
            // The target URL is carried in the message's obj field.
            handler.sendMessage(handler.obtainMessage(9, url));
            return 1;
        }
        return 2;
    }
}
