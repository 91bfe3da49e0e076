/*
 * Stand-in for the Google Mobile Ads listener (play-services-ads is not served).
 */
package com.google.android.gms.ads;

/**
 * Only three callbacks here; the real listener also has onAdLoaded, onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }
}
