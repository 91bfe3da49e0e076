/*
 * Holds the ad settings shared across the app: the ad company and on/off flags, which start empty
 * and disabled, the request mode codes, and the fixed app and unit IDs for each ad format.
 */
package com.dalvetra.commonlibrary.constants;

/**
 * 광고 설정: AD_* 값은 설정 파일의 FLAG 로 UrlUtils.setAdFlag 가 채운다.
 */
public class ConstantsAd {
    public static String AD_COMPANY = "";
    public static boolean AD_ENABLE = false;
    public static boolean AD_ENABLE_INTERS = false;
    public static boolean AD_ENABLE_REWARD = false;
    public static boolean AD_ENABLE_BANNER = false;

    public static boolean ADX_LOG_ENABLE = false;

    // NetworkGetTask 요청 구분
    public static final int MODE_REWARD_STATUS = 10;
    /**
     * Must stay distinct from MODE_REWARD_STATUS so the two request kinds can be told apart.
     */
    public static final int MODE_EARN_REWARD = 11;

    public static String GetAdx2_AppID() {
        return "adx-tsumego-app";
    }

    public static String GetAdx2_InterstitialUnitID() {
        return "adx-tsumego-interstitial";
    }

    public static String GetAdx2_RewardedStoreID() {
        return "adx-tsumego-rewarded-store";
    }

    public static String GetAdx2_RewardedKeyID() {
        return "adx-tsumego-rewarded-key";
    }
}
