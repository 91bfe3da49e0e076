/*
 * Wraps a Tnk InterstitialAdItem as a full-screen ad for the mediation layer. loadAd requires an
 * Activity and reads the values it needs from the server extras: an optional publisher id, the
 * placement id, a fixed "ecpm" value and a "test_mode" flag. requestAd builds the item with a
 * listener that maps load, error, show, click and close to the mediation callbacks. The configured
 * eCPM is reported as a paid event each time the ad shows. show only acts once the item reports
 * itself loaded, and destroy detaches the listener and drops the item.
 */
package com.talralin.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.InterstitialAdItem;

import java.util.Map;

public class TnkInterstitialAd extends IntersCustomEvent {
    private static final String TAG = "TnkInterstitialAd";
    private String mAdUnitId;
    private Activity mActivity;
    private ICustomEventListener mCustomEventListener;
    private InterstitialAdItem mInterstitialAd;
    /**
     * Taken from the "ecpm" extra rather than from the SDK; for example, "1.5" is reported as 1.5
     * with every onShow.
     */
    private double mEcpm;
    private boolean mTestMode;

    @Override
    public void loadAd(Context context, Map<String, String> serverLocalExtras, final ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverLocalExtras);
        mCustomEventListener = customEventListener;

        // Each failed precondition reports onAdError and returns without creating an ad item.
        if (context == null) {
            Log.d(TAG, "Activity cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }
        mActivity = (Activity) context;

        // The publisher id is applied only when it is non-empty, and before the placement id is
        // validated.
        String publisherId = serverLocalExtras.get("pub_id");
        if (!TextUtils.isEmpty(publisherId)) {
            AdConfiguration.setPublisherId(context, publisherId);
        }

        mAdUnitId = serverLocalExtras.get("placement_id");
        // A missing extra makes parseDouble throw a NullPointerException, and a malformed one a
        // NumberFormatException; both are caught here, and mEcpm keeps its prior value, which is
        // 0.0 on a fresh instance.
        try {
            mEcpm = Double.parseDouble(serverLocalExtras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults to false, and any value other than "true" (ignoring case) also parses to false.
        mTestMode = false;
        if (serverLocalExtras.containsKey("test_mode")) {
            mTestMode = Boolean.parseBoolean(serverLocalExtras.get("test_mode"));
        }

        if (mTestMode) {
            AdConfiguration.enableLogging(true);
        }

        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        requestAd();
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("Tnk", "InterstitialAd", "Load");

        // The listener is given to the constructor, so it is in place before load() starts.
        mInterstitialAd = new InterstitialAdItem(mActivity, mAdUnitId, new AdListener() {
            @Override
            public void onLoad(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "InterstitialAd", "Success");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onError(AdItem adItem, AdError adError) {
                ADXLogUtil.logAdapterEvent("Tnk", "InterstitialAd", "Failure, " + adError.getMessage());
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onShow(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "InterstitialAd", "Impression");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdImpression();
                    // The paid event carries the configured value, so its accuracy depends
                    // entirely on the "ecpm" extra.
                    mCustomEventListener.onPaidEvent(mEcpm);
                }
            }

            @Override
            public void onClick(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "InterstitialAd", "Click");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }

            @Override
            public void onClose(AdItem adItem, int i) {
                ADXLogUtil.logAdapterEvent("Tnk", "InterstitialAd", "Closed");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClosed();
                }
            }
        });

        mInterstitialAd.load();
    }

    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");
        // When there is no item or it has not finished loading, the method only logs and returns,
        // and no listener callback is made.
        if (mInterstitialAd == null || !mInterstitialAd.isLoaded()) {
            ADXLogUtil.d(TAG, "Interstitial ad wasn't loaded yet.");
            return;
        }

        mInterstitialAd.show();
    }

    @Override
    public void destroy() {
        ADXLogUtil.d(TAG, ":::destroy:::");
        // The mediation listener and the item's own listener are both cleared, so no further SDK
        // events reach the caller after destroy.
        mCustomEventListener = null;
        if (mInterstitialAd != null) {
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }
    }
}
