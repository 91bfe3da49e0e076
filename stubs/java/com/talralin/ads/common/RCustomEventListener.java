/*
 * Stand-in for the ADX SDK's rewarded custom-event listener (the SDK is not served).
 */
package com.talralin.ads.common;

public interface RCustomEventListener {
    void onAdLoaded();

    void onAdError();

    void onAdImpression();

    void onPaidEvent(double ecpm);

    void onAdClicked();

    void onAdClosed();

    void onAdRewarded();
}
