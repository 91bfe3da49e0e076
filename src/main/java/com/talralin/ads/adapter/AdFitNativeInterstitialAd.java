/*
 * Adapts an AdFit native ad to the interstitial custom-event contract: loadAd checks the context
 * and extras, requestAd asks the AdFit loader for an ad, and a successful load wraps the returned
 * binder in a full-screen dialog. show attaches show and dismiss listeners and displays that
 * dialog, which binds the ad into its layout when created. Each outcome goes to the
 * ICustomEventListener saved by loadAd, which destroy clears.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.kakao.adfit.ads.na.AdFitAdInfoIconPosition;
import com.kakao.adfit.ads.na.AdFitMediaView;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLayout;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.kakao.adfit.ads.na.AdFitNativeAdRequest;
import com.kakao.adfit.ads.na.AdFitNativeAdView;
import com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy;

import java.util.Map;

public class AdFitNativeInterstitialAd extends IntersCustomEvent {

    private static final String TAG = "AdFitNativeInterstitialAd";

    private Activity mActivity;
    private ICustomEventListener mCustomEventListener;
    /**
     * Null until a load succeeds; each successful load replaces it with a dialog for the new ad.
     */
    private AdFitInterstitialDialog mDialog;
    private String mAdUnitId;
    private double mEcpm;
    private boolean testMode;

    /**
     * The listener is stored before any check so every early failure can still report onAdError.
     * Checks run in order: non-null context, Activity context, then a non-empty app_code; ecpm and
     * test_mode are read before the app_code check.
     */
    @Override
    public void loadAd(Context context, Map<String, String> eventExtras, ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + eventExtras);

        mCustomEventListener = customEventListener;

        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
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

        mAdUnitId = eventExtras.get("app_code");

        // parseDouble throws for a missing or non-numeric ecpm; the catch then leaves mEcpm at its
        // previous value, 0.0 on a fresh instance.
        try {
            mEcpm = Double.parseDouble(eventExtras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        testMode = false;
        // Only the string "true", in any letter case, turns test mode on; any other value keeps it
        // off.
        if (eventExtras.containsKey("test_mode")) {
            testMode = Boolean.parseBoolean(eventExtras.get("test_mode"));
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

    /**
     * The ad is requested with its info icon at the top right and no video autoplay; the result
     * arrives later in the listener below.
     */
    private void requestAd() {

        ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Load");

        AdFitNativeAdRequest adRequestConfiguration = new AdFitNativeAdRequest.Builder()
                .setAdInfoIconPosition(AdFitAdInfoIconPosition.RIGHT_TOP)
                .setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy.NONE)
                .setTestModeEnabled(testMode)
                .build();

        AdFitNativeAdLoader loader = AdFitNativeAdLoader.create(mActivity, mAdUnitId);
        loader.loadAd(adRequestConfiguration, new AdFitNativeAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdFitNativeAdBinder adBinder) {
                ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Success");
                // The dialog is only built here; show displays it, and its onCreate binds the ad.
                mDialog = new AdFitInterstitialDialog(mActivity, adBinder);
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadError(int errorCode) {
                ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Failure, " + errorCode);
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }
        });

    }

    /**
     * Listeners are attached just before showing, so the impression, paid-event and closed reports
     * follow the dialog's own show and dismiss events. If no load has succeeded, mDialog is null,
     * the call throws, and the catch reports onAdFailedToShow instead.
     */
    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");

        try {
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Impression");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                        mCustomEventListener.onPaidEvent(mEcpm);
                    }
                }
            });

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Closed");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdClosed();
                    }
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdFailedToShow();
            }
        }
    }

    /**
     * Dropping the listener silences callbacks that arrive after destroy, since every report
     * checks it for null first.
     */
    @Override
    public void destroy() {
        super.destroy();
        ADXLogUtil.d(TAG, ":::destroy:::");
        mCustomEventListener = null;
    }

    /**
     * Translucent, title-less dialog that lays out the native ad when created, using mActivity and
     * mCustomEventListener from the enclosing adapter.
     */
    private class AdFitInterstitialDialog extends Dialog {

        private AdFitNativeAdBinder adFitNativeAdBinder;

        public AdFitInterstitialDialog(Context context, AdFitNativeAdBinder adFitNativeAdBinder) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            this.adFitNativeAdBinder = adFitNativeAdBinder;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.adfit_native_interstitial_view);

            AdFitNativeAdView adfitNativeAdView = new AdFitNativeAdView(mActivity);

            TextView titleView = findViewById(R.id.ad_headline);

            ImageView profileIconView = findViewById(R.id.ad_icon);
            Button callToActionButton = findViewById(R.id.ad_cta);

            FrameLayout adMedia = findViewById(R.id.ad_media);
            AdFitMediaView mediaView = new AdFitMediaView(mActivity);
            // Clearing the frame first leaves the AdFit media view as its only child.
            adMedia.removeAllViews();
            adMedia.addView(mediaView);

            // 네이티브 광고 레이아웃 구성
            AdFitNativeAdLayout adLayout = new AdFitNativeAdLayout.Builder(adfitNativeAdView)
                    .setTitleView(titleView)
                    .setMediaView(mediaView)
                    .setProfileIconView(profileIconView)
                    .setCallToActionButton(callToActionButton)
                    .build();

            // 광고 바인더와 레이아웃 연결
            adFitNativeAdBinder.bind(adLayout);

            // ad_native_container is moved out of ad_native_root into the native ad view, which
            // then takes its place in the root at full size, so the bound title, icon, button and
            // media views sit inside the ad view. removeView has to come before addView, because a
            // view that still has a parent cannot be added to another.
            FrameLayout adNativeRootLayout = findViewById(R.id.ad_native_root);
            adfitNativeAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FrameLayout adNativeContainer = findViewById(R.id.ad_native_container);
            adNativeRootLayout.removeView(adNativeContainer);
            adfitNativeAdView.addView(adNativeContainer);
            adNativeRootLayout.addView(adfitNativeAdView);

            adFitNativeAdBinder.setOnAdClickListener(new AdFitNativeAdBinder.OnAdClickListener() {
                @Override
                public void onAdClicked(View view) {
                    ADXLogUtil.logAdapterEvent("AdFit", "NativeInterstitialAd", "Click");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdClicked();
                    }
                }
            });

            // The close button only dismisses the dialog; the dismiss listener set in show then
            // reports onAdClosed.
            findViewById(R.id.btn_close_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
