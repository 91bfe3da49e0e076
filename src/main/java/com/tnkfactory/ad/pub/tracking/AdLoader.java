/*
 * Thin wrapper over fetch that lets the caller pick adType and always asks for orientation 1,
 * which AdFetcher documents as portrait.
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;

/**
 * 네이티브 광고 요청 (adType 2).
 */
public final class AdLoader extends AdFetcher {
    public AdLoader(Context context) {
        super(context);
    }

    public void load(String placementId, int adType, Callback callback) {
        fetch(placementId, adType, 1, callback);
    }
}
