/*
 * Singleton rewarded ad that grants "key" rewards through server requests. The constructor sets
 * its unit id, status and earn endpoints, the ad name and ad number 3. showAdKey stores a book
 * number and then shows the ad. Both a rewarded view and a failed show call adRewared, which sends
 * a GET to the earn endpoint with stored prefs and an encrypted custom field. getRewardStaus
 * queries the status endpoint. OnNetworkResult routes each response by mode to a parser, which
 * notifies the web page with CMD_AD_REWARD_STATUS_KEY or CMD_AD_EARNED_REWARD_KEY.
 */
package com.dalvetra.libadx.adx2.rewardedad.adx;

import android.content.ContentValues;

import com.dalvetra.commonlibrary.constants.Constants;
import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.utils.AESCipher;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.INetworkTask;
import com.dalvetra.commonlibrary.utils.NetworkGetTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardedAdTypeKey extends RewardedAd implements INetworkTask {
    private int adNum;
    private String adName = "";

    public static RewardedAdTypeKey instance;

    public static RewardedAdTypeKey shared() {
        if( instance == null ){
            instance = new RewardedAdTypeKey();
        }
        return instance;
    }

    public RewardedAdTypeKey() {
        setTAG("ADX:RewardedAdTypeKey");
        setAdUnitId( ConstantsAd.GetAdx2_RewardedKeyID() );

        setUrlRewardStatus("https://api.gohub.example/client/mobile/adxtsumego/getKeyReward.php");
        setUrlEarnReward("https://api.gohub.example/client/mobile/adxtsumego/setKeyReward.php");

        setAdName("AOS_Key_Reward");
        setAdNum(3);
    }

    /**
     * Only the most recent showAdKey value is kept. It is sent as gbooknum or B in both requests
     * and echoed in the earned-reward message, so a second showAdKey before the reward replaces
     * the first number.
     */
    int mIncRoollBook = 0;

    public void showAdKey(String usertype, int book) {
        mIncRoollBook = book;
        showAd(usertype);
    }

    /**
     * Because of this override, a show that fails still sends the earn-reward request, just as a
     * completed view does.
     */
    @Override
    public void failLoadAdPRoc() {
        //광고를 보여줄 수 없으면 바로 보상 처리를 요청한다.
        adRewared();
    }

    @Override
    protected void getRewardStaus() {

        //GET
        final String gKey = CUtils.GetPrefString("APPKEY");
        final String gSCode = CUtils.GetPrefString("SCODE");
        final int adNum = getAdNum();
        // The book number is boxed so that ContentValues.put stores it as an Integer.
        final Integer b = mIncRoollBook;

        ContentValues params = new ContentValues();
        params.put("gkey", gKey);
        params.put("gscode", gSCode);
        params.put("gadnum", adNum);
        params.put("gbooknum", b);

        //url
        String uri = getUrlRewardStatus();
        CUtils.LOGD(TAG, uri);
        CUtils.LOGD(TAG, "gadnum:" + params.getAsString("gadnum"));
        CUtils.LOGD(TAG, "gbooknum:" + params.getAsString("gbooknum"));

        NetworkGetTask task = new NetworkGetTask(uri, params, this, ConstantsAd.MODE_REWARD_STATUS, "");
        task.execute();
    }

    @Override
    public void adRewared() {
        //GET
        final String gKey = CUtils.GetPrefString("APPKEY");
        final String gSCode = CUtils.GetPrefString("SCODE");
        final String adType = getAdName();
        final Integer b = mIncRoollBook;
        String gTime = CUtils.GetTimeStringForOurWebServer();
        // The custom field joins ad number, app key, scode and server time with '^'; for example,
        // 3, "abc", "x1" and time t give "3^abc^x1^t". It is then passed to AESCipher.Encode.
        String gCustom = String.format("%s^%s^%s^%s", getAdNum(), gKey, gSCode, gTime);
        gCustom = AESCipher.Encode(gCustom);
        CUtils.LOGD(TAG, "T:" + adType);
        CUtils.LOGD(TAG, "B:" + b);
        CUtils.LOGD(TAG, "gTime:" + gTime);
        CUtils.LOGD(TAG, "gCustom:" + gCustom);
        // URL encoding happens after the logging, so the log shows the value before encoding.
        gCustom = Constants.GetUrlEncode(gCustom);

        ContentValues params = new ContentValues();
        params.put("K", gKey);
        params.put("S", gSCode);
        params.put("T", adType);
        params.put("B", b);
        params.put("gTime", gTime);
        params.put("gCustom", gCustom);

        //url
        String uri = getUrlEarnReward();
        CUtils.LOGD(TAG, uri);

        NetworkGetTask task = new NetworkGetTask(uri, params, this, ConstantsAd.MODE_EARN_REWARD, "");
        task.execute();
    }

    @Override
    public void OnNetworkResult(String result, int mode, String mode2) {
        try {
            // A null result is turned into IllegalArgumentException so it reaches the catch that
            // notifies the web page; for an earn request this sends "0,false,9999,api server
            // connection null : empty string" with CMD_AD_EARNED_REWARD_KEY.
            if (result == null) {
                CUtils.LOGD(TAG, "empty string");
                throw new IllegalArgumentException("api server connection null : empty string");
            }

            // A mode that matches neither constant is ignored, and no notification is sent.
            if( mode == ConstantsAd.MODE_REWARD_STATUS ){
                networkResultRewardStatus( result );
            }
            else if( mode == ConstantsAd.MODE_EARN_REWARD ){
                networkResultEarnedReward( result );
            }


        } catch (JSONException e) {
            // A response that is not valid JSON, or lacks a required key, only logs and shows a
            // toast; the web page gets no notification for that request.
            e.printStackTrace();
            CUtils.LOGD(TAG, e.getMessage());
            CUtils.ShowToastShop(e.getMessage());
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            CUtils.LOGD(TAG, e.getMessage());
            String notify = notifyFormatData(mType, false, AD_API_ETC_ECODE, e.getMessage());

            if(mode == ConstantsAd.MODE_EARN_REWARD){
                NotifyToWebEarnedReward(notify);
            }else{
                NotifyToWebRewardStatus(notify);
            }
        }
    }

    private void networkResultRewardStatus(String result) throws JSONException {
        JSONObject jsonObj = new JSONObject(result);

        boolean bResult = jsonObj.getBoolean("result");
        String sCode = jsonObj.getString("code");
        CUtils.LOGD(TAG, "result: " + bResult);
        CUtils.LOGD(TAG, "code: " + sCode);

        if (bResult) {
            CUtils.LOGD(TAG, "networkResultRewardStatus:" + result);
            // On success, key and the three lastbook fields must be present or getString and
            // getInt throw; they are only logged, and the notification carries just the code.
            String sKey = jsonObj.getString("key");
            int lastBookInc = jsonObj.getInt("lastbookinc");
            int lastBookIndex = jsonObj.getInt("lastbookindex");
            String lastBookTime = jsonObj.getString("lastbooktime");
            CUtils.LOGD(TAG, "key: " + sKey);
            CUtils.LOGD(TAG, "lastbookinc: " + lastBookInc);
            CUtils.LOGD(TAG, "lastbookindex: " + lastBookIndex);
            CUtils.LOGD(TAG, "lastbooktime: " + lastBookTime);

            NotifyToWebRewardStatus(notifyFormatData(mType, true, sCode, ""));
        } else {
            String sData = notifyFormatData(mType, false, sCode, "");
            NotifyToWebRewardStatus(sData);
            CUtils.LOGD(TAG, "networkResultRewardStatus error:" + sData);
        }
    }

    private void networkResultEarnedReward(String result) throws JSONException {
        JSONObject jsonObj = new JSONObject(result);
        boolean bResult = jsonObj.getBoolean("result");
        String sCode = jsonObj.getString("code");
        CUtils.LOGD(TAG, "result: " + bResult);
        CUtils.LOGD(TAG, "code: " + sCode);
        CUtils.LOGD(TAG, "B: " + mIncRoollBook);
        // Example: with result true, code "200" and book 2, the message is "0,true,200, B:2"; the
        // result is passed on whether it is true or false.
        NotifyToWebEarnedReward( notifyFormatData(mType, bResult, sCode, " B:" + mIncRoollBook) );
    }

    protected void NotifyToWebRewardStatus(String data) {
        String cmd = "CMD_AD_REWARD_STATUS_KEY";
        NotifyToWeb(cmd, data);
    }

    protected void NotifyToWebEarnedReward(String data) {
        String cmd = "CMD_AD_EARNED_REWARD_KEY";
        NotifyToWeb(cmd, data);
    }


    public String getAdName() {
        return adName;
    }

    public int getAdNum() {
        return adNum;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }


}
