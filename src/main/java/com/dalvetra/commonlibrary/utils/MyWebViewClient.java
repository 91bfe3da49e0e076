/*
 * Keeps intent: and market: links from loading in the WebView and hands them to Android activities
 * instead, while all other URLs load normally. Activities start from the context given to the
 * constructor, so every start adds FLAG_ACTIVITY_NEW_TASK to allow launching from a non-Activity
 * context.
 */
package com.dalvetra.commonlibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {
    private static final String TAG = "[WebTS]" + MyWebViewClient.class.getSimpleName();
    private Context mCtx = null;
    public MyWebViewClient(Context ctx) {
        super();
        mCtx = ctx;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError.getErrorCode exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int errorCode = error.getErrorCode();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon){
        CUtils.LOGD("onPageStarted : " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        CUtils.LOGD(TAG, "shouldOverrideUrlLoading url : " + url);
        // Returning true stops the WebView from loading this URL, whether or not an activity was
        // started; failures are only printed.
        if (url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector means the page cannot name an exact activity
                // class to launch.
                intent.setComponent(null);
                intent.setSelector(null);
                // Launches the app only when its package has a launch entry; otherwise the store
                // details page for that package is opened.
                if (mCtx.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(intent);
                } else {
                    // app not installed: open its store page instead
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mCtx.startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }else if(url.startsWith("market:")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mCtx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        // Any other scheme, http and https included, is left to the WebView to load.
        return false;
    }
}
