/*
 * Stand-in for the ADX SDK's banner custom-event listener (the SDK is not served).
 */
package com.talralin.ads.common;

public interface BCustomEventListener {
    void onAdLoaded();

    void onAdError();

    void onAdClicked();

    void onAdImpression();
}
