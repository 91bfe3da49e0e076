/*
 * Singleton that starts the ad SDK and then wires up every ad type for one activity. Init does
 * nothing unless ConstantsAd.AD_ENABLE is true. Otherwise it builds the configuration from the app
 * id in ConstantsAd, and the SDK calls back when initialization finishes. Only a successful
 * callback passes the activity reference on to the interstitial, rewarded-key, rewarded-store and
 * banner singletons. InitBannerAd and DestroyBannerAd let a caller rebuild the banner later
 * without initializing again.
 */
package com.dalvetra.libadx.adx2;

import android.app.Activity;

import com.talralin.ads.ADXConfiguration;
import com.talralin.ads.ADXSdk;
import com.talralin.gdpr.ADXGDPR;
import com.talralin.util.ADXLogUtil;
import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libadx.adx2.rewardedad.adx.RewardedAdTypeKey;
import com.dalvetra.libadx.adx2.rewardedad.adx.RewardedAdTypeStore;

import java.lang.ref.WeakReference;

public class Adx2 {
    private static final String TAG = "ADX2";
    public static Adx2 instance;
    private WeakReference<Activity> mAct;


    public static Adx2 shared() {
        if (instance == null) {
            instance = new Adx2();
        }
        return instance;
    }


    private Adx2() {

    }

    public void Init(Activity act) {
        if (ConstantsAd.AD_ENABLE == false)
            return;

        mAct = new WeakReference<>(act);

        CUtils.LOGD(TAG, "Init");

        ADXLogUtil.setLogEnable(ConstantsAd.ADX_LOG_ENABLE);

        ADXConfiguration configuration = new ADXConfiguration.Builder().setAppId(ConstantsAd.GetAdx2_AppID()).setGdprType(ADXConfiguration.GdprType.POPUP_DEBUG).build();

        ADXSdk.getInstance().initialize(mAct.get(), configuration, new ADXSdk.OnInitializedListener() {
            @Override
            public void onCompleted(boolean isSuccess, ADXGDPR.ADXConsentState adxConsentState) {
                CUtils.LOGD(TAG, "광고 초기화 완료");
                // Both checks are needed: a failed initialization leaves the ad types
                // uninitialized, and a null field means onDestroy cleared it before the SDK
                // answered.
                if (!isSuccess || mAct == null)
                    return;

                // All four singletons receive the same WeakReference object, so clearing this
                // class's field in onDestroy does not clear theirs; each keeps its reference until
                // its own onDestroy runs.
                InterstitialAd.shared().Init(mAct);
                RewardedAdTypeStore.shared().Init(mAct);
                RewardedAdTypeKey.shared().Init(mAct);
                BannerAd.shared().Init(mAct);
            }
        });
    }

    public void InitBannerAd(Activity act){
        // If the SDK has not finished initializing, the call is dropped and not retried.
        if( ADXSdk.getInstance().isInitialized() ){
            BannerAd.shared().Init(new WeakReference<>(act));
        }
    }

    public void DestroyBannerAd(){
        BannerAd.shared().onDestroy();
    }


    public void onDestroy() {
        //  Activity 참조 해제
        if (mAct != null){
            mAct = null;
        }
    }
}
