/*
 * Process-wide store, reached through shared(), for two configuration maps set from outside:
 * per-app data and global data. Each map goes from a section name to rows of string cells. Most
 * getters read the first cell of the first row of one section and return "" or 0 when the section,
 * row or cell is missing, or when a version value is not an integer. The advertising getters
 * decode a flag string from the FLAG section, which is cached in mFlag.
 */
package com.dalvetra.commonlibrary;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class CCfg {

    private static final CCfg instance = new CCfg();

    /**
     * Cached FLAG value, reloaded only while empty. Once a non-empty flag has been read, a later
     * SetData does not change it.
     */
    public String mFlag = "";
    /**
     * Both maps are null until SetData or SetGlobalData is called. The getters with try blocks
     * then return "" or 0 because the NullPointerException is caught. getServicePossible,
     * getServiceGlobalPossible and getCfgUpdateFile require the map to be set.
     */
    private HashMap<String, List<List<String>>> cfgData;
    private HashMap<String, List<List<String>>> cfgGlobalData;

    private CCfg() {}
    public static CCfg shared() {
        return instance ;
    }

    public HashMap<String, List<List<String>>> GetData() {
        return cfgData;
    }

    public HashMap<String, List<List<String>>> GetGlobalData() {
        return cfgGlobalData;
    }

    public void SetData(HashMap<String, List<List<String>>> map) {
        cfgData = map;
    }

    public void SetGlobalData(HashMap<String, List<List<String>>> map) {
        cfgGlobalData = map;
    }

//==============================================================================================================

    protected List<List<String>> getServicePossible() {
        // Returns the whole section, or null when it is absent.
        return cfgData.get("SERVICE_POSSIBLE");
    }

    protected List<List<String>> getServiceGlobalPossible() {
        return cfgGlobalData.get("SERVICE_POSSIBLE");
    }

    /**
     * Reads TIME from the global map; any failure, including an unset map, yields an empty string.
     */
    protected String getKoreaTimeInfo() {
        try {
            List<List<String>> time = cfgGlobalData.get("TIME");
            if ( time == null || time.size() < 1) return "";

            List<String> flagData = time.get(0);
            if ( flagData.size() < 1 ) return "";

            return flagData.get(0);
        }catch (Exception e){}
        return "";
    }

    protected String getChinaTimeInfo() {
        try {
            List<List<String>> time = cfgGlobalData.get("TIME_CH");
            if ( time == null || time.size() < 1) return "";

            List<String> flagData = time.get(0);
            if ( flagData.size() < 1 ) return "";

            return flagData.get(0);
        }catch (Exception e){}
        return "";
    }

    /**
     * For example, WEB_VERSION [["12"]] gives 12, while [["1.2"]] or [[]] gives 0, so a caller
     * cannot tell a real 0 from a missing value.
     */
    public int getCfgWebVersion() {
        int ret = 0;
        try {
            List<List<String>> versionTotal = cfgData.get( "WEB_VERSION" );
            if ( versionTotal == null || versionTotal.size() < 1 ) return  0;

            List<String> version = versionTotal.get(0);

            if ( version.size() < 1 ) return 0;

            ret = Integer.parseInt( version.get(0) );

        }catch (Exception e) {
            ret = 0;
        }

        return ret;
    }

    public int getCfgAppVersion() {
        int ret = 0;
        try {
            List<List<String>> versionTotal = cfgData.get( "APP_VERSION" );
            if ( versionTotal == null || versionTotal.size() < 1 ) return  0;

            List<String> version = versionTotal.get(0);

            if ( version.size() < 1 ) return 0;

            ret = Integer.parseInt( version.get(0) );

        }catch (Exception e) {
            ret = 0;
        }

        return ret;
    }

    public int getCfgFileVersion() {
        int ret = 0;
        try {
            List<List<String>> versionTotal = cfgData.get( "FILE_VERSION" );
            if ( versionTotal == null || versionTotal.size() < 1 ) return  0;

            List<String> version = versionTotal.get(0);

            if ( version.size() < 1 ) return 0;

            ret = Integer.parseInt( version.get(0) );
        }catch (Exception e) {
            ret = 0;
        }

        return ret;
    }

    /**
     * Returns every row of FILE as stored, or null when the section is absent.
     */
    public List<List<String>> getCfgUpdateFile() {
        return cfgData.get("FILE");
    }

    public String getCfgApkDownloadURL() {
        try {
            List<List<String>> url = cfgData.get("APK_DOWNLOAD_URL");
            if ( url == null || url.size() < 1) return "";

            List<String> flagData = url.get(0);
            if ( flagData.size() < 1 ) return "";

            return flagData.get(0);
        }catch (Exception ignored){}
        return "";
    }

    public String getCfgFlag() {
        try {
            List<List<String>> flag = cfgData.get("FLAG");
            if ( flag == null || flag.size() < 1) return "";

            List<String> flagData = flag.get(0);
            if ( flagData.size() < 1 ) return "";

            return flagData.get(0);
        }catch (Exception ignored){}
        return "";
    }
    //== 광고 ============================================================================================================================================
    /*
        	서버로 부터 수신 받은 플래그 정보를 파싱한다.
            예) 0111 -> 1번째 자리: AD 회사 (0 이면 광고 사용 안 함)
            예) 0111 -> 2번째 자리: 전면광고 Enable (1: Enable)
            예) 0111 -> 3번째 자리: 리워드광고 Enable (1: Enable)
            예) 0111 -> 4번째 자리: 배너광고 Enable (1: Enable)
     */
    public String getCfgAdCompany() {
        // Loads the flag on first use. An empty FLAG leaves mFlag empty, so it is looked up again
        // on each call.
        if ( Objects.equals(mFlag, "") )
            mFlag = getCfgFlag();

        if ( mFlag.length() > 0 ) return mFlag.substring(0, 1);
        return "";
    }
    public boolean getCfgAdEnable() {
        String company = getCfgAdCompany();
        // For example, flag 3101 gives company "3", so ads are on. Flag 0111 gives "0" and an
        // empty flag gives "", and both mean off.
        return !company.equals("") && !company.equals("0");
    }
    public boolean getCfgAdEnableInters() {
        if ( Objects.equals(mFlag, "") )
            mFlag = getCfgFlag();

        // Positions beyond the flag's length read as off. For example, "31" turns interstitial on
        // and reward and banner off, and 3101 turns interstitial and banner on and reward off.
        return mFlag.length() > 1 && mFlag.charAt(1) == '1';
    }
    public boolean getCfgAdEnableReward() {
        if ( Objects.equals(mFlag, "") )
            mFlag = getCfgFlag();

        return mFlag.length() > 2 && mFlag.charAt(2) == '1';
    }
    public boolean getCfgAdEnableBanner() {
        if ( Objects.equals(mFlag, "") )
            mFlag = getCfgFlag();

        return mFlag.length() > 3 && mFlag.charAt(3) == '1';
    }
    // 광고 보여주는 간격
    public String getCfgAdGap() {
        // Returned as raw text, with any parsing left to the caller; "" means ADGAP is missing or
        // empty.
        try {
            List<List<String>> gap = cfgData.get("ADGAP");
            if ( gap == null || gap.size() < 1) return "";

            List<String> gapData = gap.get(0);
            if ( gapData.size() < 1 ) return "";

            return gapData.get(0);
        }catch (Exception ignored){
        }
        return "";
    }
}
