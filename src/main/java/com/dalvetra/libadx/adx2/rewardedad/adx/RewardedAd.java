/*
 * Base class for rewarded ads. It holds one SDK rewarded object, plus the unit id and two server
 * URLs that each subclass sets in its constructor. loadAd destroys and recreates the SDK object
 * and starts a load, and bRequesting stops a second load from starting until a callback clears it.
 * showAd shows a loaded ad; otherwise it starts a load, shows a no-ads toast and calls
 * failLoadAdPRoc. A completed view calls the subclass's adRewared. Results reach the web page
 * through NotifyToWeb as "type,result,code,msg" strings.
 */
package com.dalvetra.libadx.adx2.rewardedad.adx;

import android.app.Activity;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.R;
import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.utils.CUtils;

import java.lang.ref.WeakReference;

abstract class RewardedAd {
    protected com.talralin.ads.RewardedAd rewardedAd;
    protected String TAG = "ADX:RewardedAd";
    private String adUnitId = "";
    private String urlRewardStatus = "";
    private String urlEarnReward = "";
    /**
     * Set to true when loadAd starts a request. It is cleared by onAdLoaded, onAdError and
     * onAdFailedToShow, and by nothing else.
     */
    private boolean bRequesting = false;

    protected WeakReference<Activity> mAct = null;
    protected String mType = "0";
    /**
     * Subclasses use this code in a notification when a server request fails before any response
     * code is available.
     */
    String AD_API_ETC_ECODE = "9999";

    public RewardedAd() {
        setTAG("ADX:RewardedAd");
    }

    /**
     * Init checks only AD_ENABLE, so with rewards switched off mAct is still stored, but loadAd
     * returns at its own AD_ENABLE_REWARD check.
     */
    public void Init(WeakReference<Activity> act) {
        if( !ConstantsAd.AD_ENABLE )
            return;

        mAct = act;

        CUtils.LOGD(TAG, "Init");
        loadAd();
    }

    public void loadAd() {
        if( !ConstantsAd.AD_ENABLE_REWARD )
            return;

        if (bRequesting) {
            return;
        }

        CUtils.LOGD(TAG, "loadAd");

        // A null reference means Init never ran or onDestroy has cleared it; no SDK object is
        // created then.
        if( mAct == null )
            return;

        bRequesting = true;

        //보상형 개체를 만든다
        if (rewardedAd != null)
            rewardedAd.destroy();
        rewardedAd = new com.talralin.ads.RewardedAd(mAct.get(), getAdUnitId());

        // 보상형 리스너를 만든다
        rewardedAd.setRewardedAdListener(new com.talralin.ads.RewardedAd.RewardedAdListener() {
            @Override
            public void onAdLoaded() {
                CUtils.LOGD(TAG, "RewardedAd onAdLoaded");
                bRequesting = false;

            }

            @Override
            public void onAdError(int errorCode) {
                //광고 로딩에 실패하면 요청 상태만 해제한다.
                bRequesting = false;
                CUtils.LOGE(TAG + ":RewardedAd onAdError : " + errorCode);
            }

            @Override
            public void onAdClicked() {
                CUtils.LOGD(TAG, "RewardedAd onAdClicked");
            }

            @Override
            public void onAdImpression() {
                CUtils.LOGD(TAG, "RewardedAd onAdImpression");
            }

            @Override
            public void onAdClosed() {
                // After a close, the same SDK object is reloaded directly, without going through
                // loadAd's bRequesting check or creating a new object.
                CUtils.LOGD(TAG, "RewardedAd onAdClosed");

                //광고 로딩
                rewardedAd.loadAd();
            }

            @Override
            public void onAdRewarded() {
                CUtils.LOGD(TAG, "RewardedAd onAdRewarded");

                adRewared(); //파생 클래스에서 구현바람
            }

            @Override
            public void onAdFailedToShow() {
                bRequesting = false;

                CUtils.LOGD(TAG, "RewardedAd onAdFailedToShow");
            }
        });

        //광고 로딩
        rewardedAd.loadAd();
    }

    public void failLoadAdPRoc() {
        //광고를 보여줄 수 없을 때의 처리는 파생 클래스에서 구현한다
    }

    public void showAd(String usertype) {
        //보상형 광고가 로드 되었을경우. 보상형 광고를 보여 준다
        if( ConstantsAd.AD_ENABLE_REWARD == false )
            return;

        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
            return;
        }

        //보상형 광고가 로드 되지 않았으면 다시 로드를 요청한다.
        CUtils.LOGD(TAG, "The rewarded ad wasn't loaded yet.");
        // If a load is already in progress, loadAd returns at once, so only the toast and
        // failLoadAdPRoc take effect.
        loadAd();

        //광고 없음을 표시한다.
        if (mAct != null) {
            CUtils.ShowToast(mAct.get().getString(R.string.NO_ADS));
        }

        //실패 처리는 파생 클래스에 맡긴다.
        failLoadAdPRoc();
    }

    /**
     * Example: notifyFormatData("0", false, "9999", "msg") returns "0,false,9999,msg".
     */
    protected String notifyFormatData(String type, boolean result, String code, String msg) {
        return type + "," + result + "," + code + "," + msg;
    }

    protected void NotifyToWeb(String cmd, String sData) {
        CUtils.LOGD(TAG, "NotifyToWeb sData:" + sData);

        if (mAct == null || mAct.get() == null)
            return;

        // The web view call is posted to the UI thread, whatever thread NotifyToWeb is called on;
        // if the activity is gone, nothing is sent.
        mAct.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.shared().GetBaseMainActivity().SendToWebView(cmd, sData);

            }
        });
    }


    protected void getRewardStaus() {

    }

    protected abstract void adRewared();

    /**
     * After this, loadAd returns early because mAct is null. showAd also skips the toast, but it
     * still calls failLoadAdPRoc.
     */
    public void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }

        if( mAct != null )
            mAct = null;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getUrlEarnReward() {
        return urlEarnReward;
    }

    public String getUrlRewardStatus() {
        return urlRewardStatus;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public void setUrlEarnReward(String urlEarnReward) {
        this.urlEarnReward = urlEarnReward;
    }

    public void setUrlRewardStatus(String urlRewardStatus) {
        this.urlRewardStatus = urlRewardStatus;
    }


}
