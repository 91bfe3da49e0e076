/*
 * Requests the store rewarded ad and, once the ad grants its reward, asks the reward server to
 * record it. The reward callback builds an encrypted payload from the ad number, the saved app key
 * and scode, and the server time. It sends that payload by a GET task whose reply comes back to
 * OnNetworkResult. The reply, or a failure, goes both to the web layer and to an open shop screen.
 * shared() creates one instance lazily, and its constructor sets the base ad's unit, endpoints,
 * name and number.
 */
package com.dalvetra.libadx.adx2.rewardedad.adx;

import android.content.ContentValues;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.constants.Constants;
import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.utils.AESCipher;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.INetworkTask;
import com.dalvetra.commonlibrary.utils.NetworkGetTask;
import com.dalvetra.libbilling.shop.ShopActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedAdTypeStore extends RewardedAd implements INetworkTask
{
    public static RewardedAdTypeStore instance     = null;
    /**
     * Static, so setAdName on any instance changes the value every instance returns from
     * getAdName.
     */
    public static String adName = "";
    private int adNum;

    public RewardedAdTypeStore() {
        setTAG("ADX:RewardedAdTypeStore");
        this.setAdUnitId(ConstantsAd.GetAdx2_RewardedStoreID());
        setUrlRewardStatus("https://api.gosite.example/client/mobile/adxtsumego/getStoreReward.php");
        setUrlEarnReward("https://api.gosite.example/client/mobile/adxtsumego/setStoreReward.php");
        setAdName("AOS_Store_Reward");
        setAdNum(1);
    }

    public static RewardedAdTypeStore shared(){
        if(instance == null)
            instance = new RewardedAdTypeStore();
        return instance;
    }

    public void showAdStore(String callerName) {
        showAd(callerName);
    }

    @Override
    public void adRewared() {
        String K = CUtils.GetPrefString("APPKEY");
        String S = CUtils.GetPrefString("SCODE");
        String T = getAdName();
        String gTime = CUtils.GetTimeStringForOurWebServer();
        // adNum^appKey^scode^time, encrypted for the reward server
        String custom = String.format("%s^%s^%s^%s", getAdNum(), K, S, gTime);
        // With adNum 1, APPKEY "k1", SCODE "s1" and time "t", the plain text is "1^k1^s1^t". It is
        // encoded here and URL-encoded before being sent as gCustom, while K, S, T and gTime also
        // travel in plain form.
        String gCustom = AESCipher.Encode(custom);

        CUtils.LOGD(TAG, "T:" + T);
        CUtils.LOGD(TAG, "gTime:" + gTime);
        CUtils.LOGD(TAG, "gCustom:" + gCustom);

        String encodestr = Constants.GetUrlEncode(gCustom);

        ContentValues params = new ContentValues();
        params.put("K", K);
        params.put("S", S);
        params.put("T", T);
        params.put("gTime", gTime);
        params.put("gCustom", encodestr);

        String url = getUrlEarnReward();
        CUtils.LOGD(TAG, url);
        CUtils.LOGD(TAG, "gTime:" + gTime);
        CUtils.LOGD(TAG, "gCustom:" + encodestr);
        // The task reports back through this object's OnNetworkResult with MODE_EARN_REWARD, and
        // that mode selects the reward-parsing branch there.
        NetworkGetTask networkTask = new NetworkGetTask(url, params, this, ConstantsAd.MODE_EARN_REWARD, "");
        networkTask.execute();
    }

    @Override
    public void OnNetworkResult(String str, int mode, String userdata) {
        try {
            // A null response means no server reply was received; throwing here routes it into the
            // IllegalArgumentException handler, which reports failure with AD_API_ETC_ECODE.
            if(str == null) {
                CUtils.LOGD(TAG, "empty string");
                throw new IllegalArgumentException("api server connection null : empty string");
            }
            if(mode != ConstantsAd.MODE_REWARD_STATUS && mode == ConstantsAd.MODE_EARN_REWARD) {
                networkResultEarnedReward(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CUtils.LOGD(TAG, e.getMessage());
            CUtils.ShowToastShop(e.getMessage());
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            CUtils.LOGD(TAG, e.getMessage());
            CUtils.ShowToastShop(e.getMessage());
            String errorString = notifyFormatData(mType, false, AD_API_ETC_ECODE, e.getMessage());
            if(mode == ConstantsAd.MODE_EARN_REWARD) {
                NotifyToWebEarnedReward(errorString);
                NotifyToShopEarnedReward(false, AD_API_ETC_ECODE, e.getMessage());
            }
        }
    }

    /**
     * Expects a JSON object with a boolean "result" and a string "code"; a missing or mistyped key
     * throws JSONException, which the caller catches. The pair goes to the web layer first, then
     * to the shop.
     */
    private void networkResultEarnedReward(String jsonstr) throws JSONException {
        JSONObject json = new JSONObject(jsonstr);
        boolean result = json.getBoolean("result");
        String code = json.getString("code");
        CUtils.LOGD(TAG, "networkResultEarnedReward result: " + result);
        CUtils.LOGD(TAG, "networkResultEarnedReward code: " + code);
        String formatstr = notifyFormatData(mType, result, code, "");
        NotifyToWebEarnedReward(formatstr);
        NotifyToShopEarnedReward(result, code, "");
    }

    protected void NotifyToWebEarnedReward(String data){
        // After notifying the web layer, refreshes the shop's ad view when a shop screen is
        // registered with AppManager; the cast requires that activity to be a ShopActivity.
        NotifyToWeb("CMD_AD_EARNED_REWARD_STORE", data);
        if(AppManager.shared().getShopActivity() != null)
            ((ShopActivity)AppManager.shared().getShopActivity()).setViewAd();
    }

    protected void NotifyToShopEarnedReward(boolean result, String code, String data){
        if(AppManager.shared().getShopActivity() != null)
            ((ShopActivity)AppManager.shared().getShopActivity()).adError(result, code, data);
    }

    public String getAdName() {
        return adName;
    }

    public int getAdNum() {
        return adNum;
    }

    public void setAdName(String adName) {
        RewardedAdTypeStore.adName = adName;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }
}
