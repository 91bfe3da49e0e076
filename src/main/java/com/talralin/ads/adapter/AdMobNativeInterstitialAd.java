/*
 * Requests one native ad with the Google Mobile Ads AdLoader and displays it full screen in a
 * translucent Dialog, passing each stage to the mediation layer's ICustomEventListener. loadAd
 * validates the Context and the "adunit_id" extra, and requestAd then sends a standard AdRequest
 * that carries a non-personalized flag when GDPR consent is denied. An ad that has all required
 * assets is stored, given a paid-event hook, and a dialog is created for it. show attaches the
 * impression and close callbacks before displaying the dialog. Because the dialog's onCreate reads
 * the stored NativeAd, show belongs between onAdLoaded and destroy, which drops the listener and
 * destroys the ad.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralin.ads.common.ADXGdprManager;
import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.gdpr.ADXGDPR;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;

public class AdMobNativeInterstitialAd extends IntersCustomEvent {
    private final static String TAG = "AdMobNativeInterstitialAd";

    /**
     * Activity saved by loadAd; the AdLoader and the dialog are both created from it.
     */
    private Activity mActivity;
    private ICustomEventListener mCustomEventListener;
    private String mAdUnitId;
    /**
     * Assigned only after isValidNativeAd accepts a loaded ad; the dialog binds it on first show,
     * and destroy nulls it.
     */
    private NativeAd mNativeAd;
    /**
     * Created when a load succeeds and displayed by show; it remains null until then.
     */
    private AdMobInterstitialDialog mDialog;

    @Override
    public void loadAd(Context context, Map<String, String> serverExtras, ICustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);
        mCustomEventListener = customEventListener;

        // Each failed check below sends onAdError and returns before any request is made.
        if (context == null) {
            Log.d(TAG, "Context cannot be null.");
            if(mCustomEventListener != null){
                mCustomEventListener.onAdError();
            }
            return;
        }

        // A Dialog must be attached to an Activity, so any other kind of Context is refused.
        if (!(context instanceof Activity)) {
            Log.d(TAG, "An Activity Context is required.");
            if(mCustomEventListener != null){
                mCustomEventListener.onAdError();
            }
            return;
        }

        mActivity = (Activity) context;

        // TextUtils.isEmpty is true for both null and "", so a missing key and an empty value fail
        // alike.
        mAdUnitId = serverExtras.get("adunit_id");
        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            if(mCustomEventListener != null){
                mCustomEventListener.onAdError();
            }
            return;
        }

        requestAd();
    }

    private void requestAd() {
        ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Load");

        Bundle extras = new Bundle();

        // The saved GDPR result indexes the ADXConsentState values. Only the denied state sets
        // "npa" = "1", the extra that requests non-personalized ads; other states send an empty
        // bundle.
        if(ADXGDPR.ADXConsentState.values()[ADXGdprManager.getResultGDPR(mActivity)] == ADXGDPR.ADXConsentState.ADXConsentStateDenied) {
            extras.putString("npa", "1");
        }

        AdLoader.Builder builder = new AdLoader.Builder(mActivity, mAdUnitId);

        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        // A single image is requested, and validation looks only at the first element of the image
        // list.
        nativeAdOptionsBuilder.setRequestMultipleImages(false);
        NativeAdOptions adOptions = nativeAdOptionsBuilder.build();

        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // A missing headline, body, first image or call to action turns the load into an
                // error, and the ad is dropped.
                if (!isValidNativeAd(unifiedNativeAd)) {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Failure, The Google native ad ad is missing one or more required assets, failing request.");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                } else {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Success");
                    mNativeAd = unifiedNativeAd;

                    mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Divide micros by a million, then multiply by a thousand. For
                            // example, 1200 micros becomes 0.0012 and then an ecpm of 1.2, which
                            // is what onPaidEvent receives.
                            double valueUSD = adValue.getValueMicros() / 1000000.0;
                            double valueCPM = valueUSD * 1000.0;

                            if(MediationSDK.getInstance().getConfiguration().isSdkLog()) {
                                ADXLogUtil.d(TAG, "AdMob onPaidEvent - CurrencyCode : " + adValue.getCurrencyCode() + ", Revenue : " + valueUSD
                                        + ", PrecisionType : " + adValue.getPrecisionType() + ", ecpm : " + valueCPM);
                            }

                            if(mCustomEventListener != null){
                                mCustomEventListener.onPaidEvent(valueCPM);
                            }
                        }
                    });

                    // Only the object is created here; inflation and binding happen in the
                    // dialog's onCreate on its first show.
                    mDialog = new AdMobInterstitialDialog(mActivity);

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdLoaded();
                    }
                }
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Click");

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Failure, " + i.getCode() + "(" + i.getMessage() + ")");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            // Intentionally empty because the impression is raised from the dialog's show
            // callback.
            @Override
            public void onAdImpression() {
            }
        }).withNativeAdOptions(adOptions).build();

        // A plain AdMob AdRequest, with the consent extras attached under the AdMobAdapter network
        // extras.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        // The process-wide MobileAds request configuration is set again as the app left it.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder().build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // The response comes back asynchronously, through onNativeAdLoaded or onAdFailedToLoad
        // above.
        adLoader.loadAd(adRequest);
    }

    @Override
    public void show() {
        ADXLogUtil.d(TAG, ":::show:::");
        try{
            // Attaching the listeners here ties the impression to the dialog appearing rather than
            // to the load.
            mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Impression");

                    if(mCustomEventListener != null) {
                        mCustomEventListener.onAdImpression();
                    }
                }
            });
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    ADXLogUtil.logAdapterEvent("AdMob", "NativeInterstitialAd", "Closed");

                    if(mCustomEventListener != null) {
                        mCustomEventListener.onAdClosed();
                    }
                }
            });

            // Exceptions raised here, such as from a null mDialog when nothing has loaded, are
            // caught and turned into onAdFailedToShow.
            mDialog.show();
        }catch (Exception e){
            e.printStackTrace();
            if(mCustomEventListener != null) {
                mCustomEventListener.onAdFailedToShow();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ADXLogUtil.d(TAG, ":::destroy:::");
        // Nulling the listener first means the dismiss callback triggered below sends no
        // onAdClosed.
        mCustomEventListener = null;
        if (mDialog != null)
            mDialog.dismiss();

        if (mNativeAd != null) {
            // Frees the ad's resources, and nulling the field keeps a repeated destroy from
            // reaching it again.
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * The conditions run left to right and stop at the first false one, so size() runs only on a
     * non-null list and get(0) only on a non-empty one.
     */
    private boolean isValidNativeAd(NativeAd nativeAd) {
        return nativeAd.getHeadline() != null
                && nativeAd.getBody() != null
                && nativeAd.getImages() != null
                && nativeAd.getImages().size() > 0
                && nativeAd.getImages().get(0) != null
                && nativeAd.getCallToAction() != null;
    }

    /**
     * Declared as an inner class so that onCreate can reach the outer mNativeAd.
     */
    private class AdMobInterstitialDialog extends Dialog {

        public AdMobInterstitialDialog(Context context) {
            // The translucent theme without a title bar lets the layout sit full screen over the
            // Activity.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.admob_native_interstitial_view);

            // Every asset view is filled and also registered on the NativeAdView, so the SDK
            // counts taps on the registered views as ad clicks.
            NativeAdView adView = (NativeAdView) findViewById(R.id.ad_native_adview);

            TextView headlineView = (TextView) findViewById(R.id.ad_headline);
            headlineView.setText(mNativeAd.getHeadline());
            adView.setHeadlineView(headlineView);

            TextView bodyView = (TextView) findViewById(R.id.ad_body);
            bodyView.setText(mNativeAd.getBody());
            adView.setBodyView(bodyView);

            ImageView iconView = (ImageView) findViewById(R.id.ad_icon);
            // isValidNativeAd does not check the icon, so an ad without one shows none.
            if (mNativeAd.getIcon() != null)
                iconView.setImageDrawable(mNativeAd.getIcon().getDrawable());
            adView.setIconView(iconView);

            Button ctaButtonView = (Button) findViewById(R.id.ad_cta);
            ctaButtonView.setText(mNativeAd.getCallToAction());
            adView.setCallToActionView(ctaButtonView);

            MediaView mainMediaView = (MediaView) findViewById(R.id.ad_media);
            adView.setMediaView(mainMediaView);

            // Called once every asset view is registered; the MediaView gets its main media from
            // the ad at this call.
            adView.setNativeAd(mNativeAd);

            // Closing calls dismiss, which runs the dismiss listener from show and so sends
            // onAdClosed.
            View btnClose = findViewById(R.id.btn_close_ad);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
