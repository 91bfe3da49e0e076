/*
 * Adapts a Tnk interstitial ad item to the rewarded custom event contract. loadAd checks the
 * context and server extras and stores the settings in fields. requestAd then builds the item with
 * a listener that forwards each SDK callback to the stored RCustomEventListener. show plays the ad
 * only once the item reports it is loaded, and destroy detaches the listener. loadAd must run
 * before show, and onAdLoaded is the signal that show can succeed.
 */
package com.talralin.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talralin.ads.common.RCustomEventListener;
import com.talralin.ads.common.RewardedCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;

import java.util.Map;

public class TnkRewardedAd extends RewardedCustomEvent {
    private static final String TAG = TnkRewardedAd.class.getSimpleName();

    private Activity mActivity;
    private String mAdUnitId;
    private InterstitialAdItem mRewardedAd;
    private RCustomEventListener mCustomEventListener;
    private double mEcpm;
    private boolean mTestMode;

    @Override
    public void loadAd(final Context context, final Map<String, String> serverExtras, final RCustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);

        // The listener is stored before any check, so every early failure below can still report
        // onAdError to the caller.
        mCustomEventListener = customEventListener;

        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        // An Activity is needed because requestAd builds the InterstitialAdItem with mActivity.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        mActivity = (Activity) context;

        // Publisher id passed in the server extras
        final String systemId = serverExtras.get("pub_id");
        // The publisher id is set only when present and non-empty; if it is absent, nothing is
        // configured here.
        if (!TextUtils.isEmpty(systemId)) {
            AdConfiguration.setPublisherId(context, systemId);
        }

        mAdUnitId = serverExtras.get("placement_id");
        try {
            // A missing "ecpm" key makes parseDouble throw NullPointerException, and a non-numeric
            // value throws NumberFormatException. Both are caught, so mEcpm keeps its previous
            // value, which is 0.0 on the first load.
            mEcpm = Double.parseDouble(serverExtras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is reset on every load so an earlier "test_mode" does not carry over.
        // parseBoolean is true only for "true" in any case, so "1" or "yes" leave it false.
        mTestMode = false;
        if (serverExtras.containsKey("test_mode")) {
            mTestMode = Boolean.parseBoolean(serverExtras.get("test_mode"));
        }

        // SDK logging is only enabled in test mode
        if (mTestMode) {
            AdConfiguration.enableLogging(true);
        }

        // This check runs after the publisher id and logging are applied, so those settings take
        // effect even when the load then fails.
        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        requestAd();
    }

    /**
     * Each call builds a new item, so the field always points at the latest request.
     */
    private void requestAd() {
        ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Load");

        mRewardedAd = new InterstitialAdItem(mActivity, mAdUnitId, new AdListener() {
            @Override
            public void onClose(AdItem adItem, int i) {
                ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Closed");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClosed();
                }
            }

            @Override
            public void onClick(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Click");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }

            @Override
            public void onShow(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Impression");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdImpression();
                    // The parsed eCPM is reported as the paid value on every impression; for
                    // example, "ecpm"="1.5" gives onPaidEvent(1.5).
                    mCustomEventListener.onPaidEvent(mEcpm);
                }
            }

            @Override
            public void onError(AdItem adItem, AdError adError) {
                ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Failure, " + adError.getMessage());

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onLoad(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Success");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoCompletion(AdItem adItem, int videoVerifyResult) {
                ADXLogUtil.logAdapterEvent("Tnk", "RewardedAd", "Reward");
                // A reward is granted only for results at or above VIDEO_VERIFY_SUCCESS_SELF.
                // Lower results are still logged as "Reward" but reach no callback.
                if (videoVerifyResult >= VIDEO_VERIFY_SUCCESS_SELF && mCustomEventListener != null) {
                    mCustomEventListener.onAdRewarded();
                }
            }
        });

        // The load result arrives later, through onLoad or onError on the listener above.
        mRewardedAd.load();
    }

    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");

        // Calling show before a successful load is only logged, and the caller's listener receives
        // no callback.
        if (mRewardedAd != null && mRewardedAd.isLoaded()) {
            mRewardedAd.show();
        } else {
            ADXLogUtil.d(TAG, "The rewarded ad wasn't loaded yet.");
        }
    }

    @Override
    public void destroy() {
        ADXLogUtil.d(TAG, ":::destroy:::");

        if (mRewardedAd != null) {
            // Clearing the listener stops late SDK callbacks from reaching mCustomEventListener
            // after destroy.
            mRewardedAd.setListener(null);
            mRewardedAd = null;
        }
    }
}
