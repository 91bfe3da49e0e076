/*
 * Stand-in for the ADX SDK's interstitial ad (the SDK is not served); see FullScreenAd.
 */
package com.talralin.ads;

import android.app.Activity;

public class InterstitialAd extends FullScreenAd {
    public interface InterstitialListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();

        void onAdImpression();

        void onAdClosed();

        void onAdFailedToShow();
    }

    private InterstitialListener mListener;

    public InterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mListener = listener;
    }

    void onLoaded() {
        log("onAdLoaded");
        if (mListener != null) mListener.onAdLoaded();
    }

    void onShown() {
        log("onAdImpression");
        if (mListener != null) mListener.onAdImpression();
    }

    void onClosed() {
        log("onAdClosed");
        if (mListener != null) mListener.onAdClosed();
    }

    void onFailedToShow() {
        log("onAdFailedToShow");
        if (mListener != null) mListener.onAdFailedToShow();
    }
}
