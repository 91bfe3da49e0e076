/*
 * Wraps a Tnk BannerAdView as a banner for the mediation layer. loadAd reads the placement id, an
 * optional "test_mode" flag that turns on SDK logging, and an optional "pub_id" that is applied
 * globally, then validates its inputs and calls requestAd. requestAd creates the view, attaches a
 * listener that maps SDK events to the mediation callbacks, and starts the load. The mIsLoaded
 * flag is reset before each load, so at most one onAdLoaded is reported per request. Impressions
 * come from the caller invoking impression(), not from the SDK, and getAdView hands the view to
 * the host for display.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.BCustomEventListener;
import com.talralin.ads.common.BannerCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;

import java.util.Map;

public class TnkBanner extends BannerCustomEvent {
    private static final String TAG = "TnkBanner";
    private BCustomEventListener mCustomEventListener;
    /**
     * Set by the first onLoad after a request and reset in requestAd just before load().
     */
    private boolean mIsLoaded;

    private AdConstants.BANNER_AD_SIZE mBannerAdSize;
    private String mAdUnitId;
    private Context mContext;
    private BannerAdView mBannerAdView;
    private boolean mTestMode;

    @Override
    public void loadAd(Context context, Map<String, String> serverLocalExtras, final BCustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverLocalExtras);
        mCustomEventListener = customEventListener;
        mContext = context;
        mAdUnitId = serverLocalExtras.get("placement_id");

        // Defaults to false, and any value other than "true" (ignoring case) also parses to false.
        mTestMode = false;
        if (serverLocalExtras.containsKey("test_mode")) {
            mTestMode = Boolean.parseBoolean(serverLocalExtras.get("test_mode"));
        }
        if (mTestMode) {
            AdConfiguration.enableLogging(true);
        }

        // The publisher id is applied only when it is non-empty, and it is applied before the
        // placement and context checks below.
        String publisherId = serverLocalExtras.get("pub_id");
        if (!TextUtils.isEmpty(publisherId)) {
            AdConfiguration.setPublisherId(mContext, publisherId);
        }

        if(TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if(TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The adunit id cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if (mContext == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        requestAd();
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("Tnk", "Banner", "Load");

        mBannerAdView = new BannerAdView(mContext, mAdUnitId);
        // The listener is attached before load() so that no callback from this request is missed.
        mBannerAdView.setListener(new AdListener() {

            @Override
            public void onLoad(AdItem adItem) {
                // After the first onLoad, further onLoad calls for this view are ignored, so the
                // load is counted once.
                if (mIsLoaded) {
                    return;
                }

                ADXLogUtil.logAdapterEvent("Tnk", "Banner", "Success");
                mIsLoaded = true;
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onError(AdItem adItem, AdError adError) {
                ADXLogUtil.logAdapterEvent("Tnk", "Banner", "Failure, " + adError.getMessage());
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onClick(AdItem adItem) {
                ADXLogUtil.logAdapterEvent("Tnk", "Banner", "Click");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }
        });

        // The flag is cleared before load() so that the new request's first onLoad is reported.
        mIsLoaded = false;
        mBannerAdView.load();
    }

    @Override
    public void destroy() {
        ADXLogUtil.d(TAG, ":::destroy:::");
        mCustomEventListener = null;
        if(mBannerAdView != null) {
            // The view's children are removed and the reference is dropped, so getAdView returns
            // null afterwards.
            mBannerAdView.removeAllViews();
            mBannerAdView = null;
        }
    }

    @Override
    public void impression() {
        ADXLogUtil.logAdapterEvent("Tnk", "Banner", "Impression");
        if (mCustomEventListener != null) {
            mCustomEventListener.onAdImpression();
        }
    }

    @Override
    public View getAdView() {
        return mBannerAdView;
    }

    @Override
    public void setBannerAdSize(AdConstants.BANNER_AD_SIZE bannerAdSize) {
        this.mBannerAdSize = bannerAdSize;
    }
}
