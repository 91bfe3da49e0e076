/*
 * Part of the Robolectric host: a WebView shadow that also records, in order, each URL that the
 * app loads or posts to (Robolectric's own keeps only the last one). Registered in
 * robolectric.properties.
 */
package com.solterio.stubs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url) {
        Host.recordUrl(url);
        super.loadUrl(url);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        Host.recordUrl("POST " + url + " " + new String(postData));
        // The post data is not sent, unlike a real WebView, which posts it.
        super.loadUrl(url);
    }
}
