package com.tnkfactory.ad.pub.tracking;

import android.content.Context;

/**
 * 전면 광고 요청 (adType 0): 화면 방향에 맞는 광고.
 */
public final class AdApiClient extends AdFetcher {
    public AdApiClient(Context context) {
        super(context);
    }

    public void requestAd(String placementId, int orientation, Callback callback) {
        // orientation is passed through here, while the other fetchers fix it at 1.
        fetch(placementId, 0, orientation, callback);
    }
}
