/*
 * Stand-in for the ADX SDK's banner custom-event base (the SDK is not served): a network adapter
 * that the mediation loads and whose view it shows.
 */
package com.talralin.ads.common;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class BannerCustomEvent {
    public abstract void loadAd(Context context, Map<String, String> serverExtras, BCustomEventListener listener);

    public abstract View getAdView();

    public void impression() {
    }

    public void setBannerAdSize(AdConstants.BANNER_AD_SIZE size) {
    }

    public void destroy() {
    }
}
