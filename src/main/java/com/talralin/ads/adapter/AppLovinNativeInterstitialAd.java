/*
 * Loads an AppLovin MAX native ad and shows it full-screen in a translucent dialog, so it can
 * serve as an interstitial in the mediation layer. loadAd checks that the context is an Activity
 * and takes the ad unit id from "adunit_id", falling back to "zone_id". requestAd then builds a
 * loader whose listener stores the loaded ad and its view, creates the dialog, and reports load,
 * failure, click and revenue events. show() relies on that dialog, so it must follow a successful
 * load; the dialog's onCreate puts the stored ad view into its layout, and its show and dismiss
 * listeners report the impression and the close. destroy dismisses the dialog and releases the ad
 * and the loader.
 */
package com.talralin.ads.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class AppLovinNativeInterstitialAd extends IntersCustomEvent {
    private static final String TAG = "AppLovinNativeInterstitialAd";

    private Activity mActivity;
    private ICustomEventListener mCustomEventListener;
    private String mAdUnitId;
    /**
     * Most recently loaded ad, kept so that a later load or destroy can hand it back to the
     * loader's per-ad destroy.
     */
    private MaxAd mNativeAd;
    private MaxNativeAdLoader mNativeAdLoader;
    private MaxNativeAdView mNativeAdView;
    /**
     * Created anew on each successful load and null until then; its onCreate reads mNativeAdView,
     * so both are set together.
     */
    private AppLovinInterstitialDialog mDialog;

    @Override
    public void loadAd(Context context, Map<String, String> serverLocalExtras, final ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverLocalExtras);
        mCustomEventListener = customEventListener;

        // Each failed precondition reports onAdError and returns before any loader is created.
        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        // An Activity is required because both the loader and the dialog are built with mActivity.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        mActivity = (Activity) context;
        // "adunit_id" takes priority, and "zone_id" is read only when that value is missing or
        // empty.
        mAdUnitId = serverLocalExtras.get("adunit_id");
        if (TextUtils.isEmpty(mAdUnitId)) {
            mAdUnitId = serverLocalExtras.get("zone_id");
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
        ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Load");

        mNativeAdLoader = new MaxNativeAdLoader(mAdUnitId, mActivity);
        mNativeAdLoader.setExtraParameter("disable_auto_retries", "true");
        mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Success");
                // An ad still held from an earlier load is passed to the loader's destroy before
                // its reference is replaced.
                if (mNativeAd != null) {
                    mNativeAdLoader.destroy(mNativeAd);
                }

                mNativeAd = ad;
                mNativeAdView = nativeAdView;
                // The dialog is created here rather than in show, which is why show needs a
                // completed load first.
                mDialog = new AppLovinInterstitialDialog(mActivity);

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Failure, " + error.getCode() + "(" + error.getMessage() + ")");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
                ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Click");
            }
        });

        // The revenue value is scaled by 1000 to give eCPM; for example, a revenue of 0.0025 is
        // reported as an eCPM of 2.5.
        mNativeAdLoader.setRevenueListener(ad -> {
            double revenue = ad.getRevenue();
            double ecpm = revenue * 1000f;

            // Detailed revenue logging happens only when the mediation configuration turns SDK
            // logging on.
            if(MediationSDK.getInstance().getConfiguration().isSdkLog()) {
                ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - " + ad);
                ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - Revenue : " + revenue + ", RevenuePrecision : " + ad.getRevenuePrecision() + ", ecpm : " + ecpm);
            }

            if (mCustomEventListener != null) {
                mCustomEventListener.onPaidEvent(ecpm);
            }
        });

        // The loader renders into the template view that createNativeAdView binds.
        mNativeAdLoader.loadAd(createNativeAdView());
    }

    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");
        // If show runs before a successful load, mDialog is null; the resulting exception is
        // caught below and reported as onAdFailedToShow.
        try {
            // Listeners are set on each show call, replacing any earlier ones, so the impression
            // is reported when the dialog actually appears.
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Impression");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                    }
                }
            });

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AppLovin", "NativeInterstitialAd", "Closed");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdClosed();
                    }
                }
            });

            // The first show triggers the dialog's onCreate, which attaches the ad view before the
            // show listener reports the impression.
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdFailedToShow();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ADXLogUtil.d(TAG, ":::destroy:::");

        // The listener is cleared before the dismiss, so the dismiss listener finds it null and no
        // closed callback is sent during teardown.
        mCustomEventListener = null;
        if (mDialog != null)
            mDialog.dismiss();
        if (mNativeAdLoader != null) {
            // The ad is released through the loader before the loader itself is destroyed.
            if (mNativeAd != null) {
                mNativeAdLoader.destroy(mNativeAd);
                mNativeAd = null;
            }

            mNativeAdLoader.destroy();
            mNativeAdLoader = null;
        }
    }

    private MaxNativeAdView createNativeAdView() {
        // Maps the template layout's view ids to the SDK's title, body, icon, media, options and
        // call-to-action slots.
        MaxNativeAdViewBinder builder = new MaxNativeAdViewBinder.Builder(R.layout.applovin_native_template)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setIconImageViewId(R.id.ad_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setOptionsContentViewGroupId(R.id.ad_options)
                .setCallToActionButtonId(R.id.ad_cta)
                .build();

        return new MaxNativeAdView(builder, mActivity);
    }

    /**
     * A dialog with a translucent theme and no title bar that hosts the stored native ad view as a
     * full-screen overlay.
     */
    private class AppLovinInterstitialDialog extends Dialog {
        public AppLovinInterstitialDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.applovin_native_interstitial_view);

            // MATCH_PARENT in both directions makes the ad view fill the container.
            final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mNativeAdView.setLayoutParams(adParams);

            RelativeLayout nativeAdContainer = (RelativeLayout) findViewById(R.id.ad_container);
            // The container is emptied before the ad view is added.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(mNativeAdView);

            // The close button dismisses the dialog, and the dismiss listener set in show turns
            // that into onAdClosed.
            findViewById(R.id.btn_close_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
