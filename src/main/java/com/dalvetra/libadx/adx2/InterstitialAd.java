/*
 * Singleton wrapping the SDK interstitial ad for the activity handed over by Adx2. Init creates
 * the SDK object with the interstitial unit id and attaches a listener that logs every event and
 * reloads after each close. Init then starts the first load. showAd shows a loaded ad. If none is
 * loaded yet, it starts another load and sends CMD_AD_INTER_SHOW_BUT_NOT_READY to the web page
 * instead. After onDestroy the field is null, so showAd does nothing.
 */
package com.dalvetra.libadx.adx2;

import android.app.Activity;
import android.util.Log;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.constants.ConstantsAd;

import java.lang.ref.WeakReference;

public class InterstitialAd {
    private static final String TAG = "ADX2:InterstitialAd";
    public static InterstitialAd instance;
    private WeakReference<Activity> mAct;
    private com.talralin.ads.InterstitialAd interstitialAd;

    public static InterstitialAd shared() {
        if (instance == null) {
            instance = new InterstitialAd();
        }
        return instance;
    }


    private InterstitialAd() {

    }

    public void Init(WeakReference<Activity> mAct) {
        if (ConstantsAd.AD_ENABLE_INTERS == false)
            return;

        this.mAct = mAct;
        // The activity behind the reference must still exist here, since mAct.get() is passed to
        // the SDK directly.
        interstitialAd = new com.talralin.ads.InterstitialAd(mAct.get(), ConstantsAd.GetAdx2_InterstitialUnitID());


        interstitialAd.setInterstitialListener(new com.talralin.ads.InterstitialAd.InterstitialListener() {
            @Override
            public void onAdLoaded() {
                Log.d(TAG, "Interstitial onAdLoaded");
            }

            @Override
            public void onAdError(int errorCode) {
                Log.d(TAG, "Interstitial onAdError : " + errorCode);
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "Interstitial onAdClicked");
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "Interstitial onAdImpression");
            }

            @Override
            public void onAdClosed() {
                Log.d(TAG, "Interstitial onAdClosed");
                // The reload after each close means the next showAd normally finds a loaded ad
                // without waiting.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdFailedToShow() {
                Log.d(TAG, "Interstitial onAdFailedToShow");
                Log.d(TAG, "onAdFailedToShow");
            }
        });
        Log.d(TAG, "Interstitial loadAd");
        interstitialAd.loadAd();
    }

    public void showAd() {
        // If Init never ran, for example because AD_ENABLE_INTERS is false, both branches are
        // skipped and the web page gets no message.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.d(TAG, "Interstitial showAd");
        } else if (interstitialAd != null) {
            //광고가 아직 로드되지 않았으면 다시 로드하고 웹에 준비되지 않았음을 알린다.
            Log.d(TAG, "Interstitial showAd loadAd");
            interstitialAd.loadAd();
            // The message is sent on the calling thread, not posted through runOnUiThread as the
            // rewarded ads do.
            AppManager.shared().GetBaseMainActivity().SendToWebView("CMD_AD_INTER_SHOW_BUT_NOT_READY","");
        }
    }

    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (mAct != null)
            mAct = null;
    }

}
