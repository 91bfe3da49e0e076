/*
 * Holds the app's fixed settings: the package name, the config file URL and the bundled web and
 * file versions. It also has two helpers, one that reads the screen size and one that URL-encodes
 * text.
 */
package com.dalvetra.commonlibrary.constants;

import android.content.res.Configuration;

import com.dalvetra.commonlibrary.BaseGlobalApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Constants {
    public static String PACKAGE_NAME = "com.solterio.tsumego";

    /**
     * 앱 설정 파일 주소 (글로벌 설정 MobileService_ts.cfg 와 같은 폴더)
     */
    public static String GetCfgUrl() {
        return "https://download.baduk-service.example/mobile/down_korea/service/cfg/MobileService_ts_aos.cfg";
    }

    /**
     * 번들된 TS.zip 의 웹 버전
     */
    public static int GetWebVersion() {
        return 1;
    }

    /**
     * 개별 파일 업데이트를 받는 최소 FILE_VERSION
     */
    public static int GetFileVersion() {
        return 1;
    }

    /**
     * Reads the context stored by BaseGlobalApplication.onCreate, so it needs that to have run
     * first. A smallest screen width of 600dp or more counts as a tablet.
     */
    public static boolean IsTablet() {
        Configuration config = BaseGlobalApplication.getGlobalApplicationContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static String GetUrlEncode(String value) {
        try {
            // Uses form encoding, so a space becomes "+"; if UTF-8 were unsupported, the input
            // would come back unchanged.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
