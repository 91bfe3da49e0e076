/*
 * Stand-in for the ADX SDK's rewarded custom-event base (the SDK is not served): a network adapter
 * that the mediation loads, then shows.
 */
package com.talralin.ads.common;

import android.content.Context;

import java.util.Map;

public abstract class RewardedCustomEvent {
    public abstract void loadAd(Context context, Map<String, String> serverExtras, RCustomEventListener listener);

    public abstract void show();

    public void destroy() {
    }
}
