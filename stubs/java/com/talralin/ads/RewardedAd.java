/*
 * Stand-in for the ADX SDK's rewarded ad (the SDK is not served); see FullScreenAd. There is no
 * video to watch, so the reward is granted as soon as the ad shows.
 */
package com.talralin.ads;

import android.app.Activity;

public class RewardedAd extends FullScreenAd {
    public interface RewardedAdListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();

        void onAdImpression();

        void onAdClosed();

        void onAdRewarded();

        void onAdFailedToShow();
    }

    private RewardedAdListener mListener;

    public RewardedAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        mListener = listener;
    }

    void onLoaded() {
        log("onAdLoaded");
        if (mListener != null) mListener.onAdLoaded();
    }

    void onShown() {
        log("onAdImpression");
        log("onAdRewarded");
        if (mListener != null) {
            mListener.onAdImpression();
            mListener.onAdRewarded();
        }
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
