/*
 * Passes the caller's adType straight to fetch, with orientation fixed at 1 (portrait); the result
 * arrives on the main thread.
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;

/**
 * 피드 광고 요청 (adType 5).
 */
public final class AdRequester extends AdFetcher {
    public AdRequester(Context context) {
        super(context);
    }

    public void request(String placementId, int adType, Callback callback) {
        fetch(placementId, adType, 1, callback);
    }
}
