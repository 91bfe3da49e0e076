/*
 * Reports an ad impression by starting a RequestThread. The thread gets the ad's app id, two
 * strings decoded by StringDecoder, the title, package name and extras, and the ad's video
 * tracking URLs.
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.ui.StringDecoder;

/**
 * 광고가 처음 화면에 보였을 때: 노출을 광고 서버에 알린다.
 */
public final class AdPreparer {
    private final Context context;
    private final AdResponse ad;

    public AdPreparer(Context context, AdResponse ad) {
        this.context = context;
        this.ad = ad;
    }

    public void prepare() {
        RequestThread thread = new RequestThread(context, ad.appId, StringDecoder.decode("d66d03d8e0"),
                StringDecoder.decode("d66a0e95ec428242fe6f76462dea3cbf84"), new Object[] {ad.title, ad.packageName}, ad.adExtras);
        thread.urls = ad.vdoUrls;
        // Each call starts a new thread, so calling prepare twice starts two requests.
        thread.start();
    }
}
