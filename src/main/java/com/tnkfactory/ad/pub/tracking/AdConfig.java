/*
 * A process-wide singleton holding the app and device details sent to the ad server. The first
 * getInstance call creates it from the application context. It copies the code, level and device
 * id from PrefsStore, and reads the app version and server URL from the package manager.
 * toValueObject packs the per-device part for requests.
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tnkfactory.ad.pub.ui.PrefsStore;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * 광고 서버에 보내는 앱/기기 정보. 광고 서버 주소는 매니페스트의 meta-data
 * "tnk_ad_server_url" 로 지정한다.
 */
public final class AdConfig {
    public static final String SERVER_URL_KEY = "tnk_ad_server_url";
    public static AdConfig current;

    public String serverUrl;
    public String appKey;
    public String platform = "A";
    public String appVersion;
    public String sdkType = "pub";
    public String deviceId;
    public int code;
    public int level;

    /**
     * synchronized so that two threads cannot create separate instances; using the application
     * context keeps the singleton from holding an activity.
     */
    public static synchronized AdConfig getInstance(Context context) {
        if (current == null) {
            current = new AdConfig(context.getApplicationContext());
        }
        return current;
    }

    private AdConfig(Context context) {
        PrefsStore store = PrefsStore.getInstance(context);
        code = store.getCode();
        level = store.getLevel();
        deviceId = store.getDeviceId();
        try {
            // If the package lookup fails, appVersion becomes empty and serverUrl stays null.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                serverUrl = meta.getString(SERVER_URL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    /**
     * Throws instead of returning null, so a missing meta-data entry shows up as the error that
     * AdFetcher passes to the callback's onError.
     */
    public String requireServerUrl() {
        if (serverUrl == null) {
            throw new IllegalStateException("No ad server is set (meta-data " + SERVER_URL_KEY + ")");
        }
        return serverUrl;
    }

    /** 요청마다 보내는 세션 블록 */
    public ValueObject toValueObject() {
        ValueObject vo = new ValueObject();
        vo.set("device_id", deviceId);
        vo.set("os_version", Build.VERSION.SDK_INT);
        vo.set("model", Build.MODEL);
        vo.set("code", code);
        vo.set("level", level);
        return vo;
    }
}
