/*
 * Keeps SDK values in the private SharedPreferences file "__tnk_pub__" through one shared instance
 * that is created on first request and bound to the application context. Getters read with
 * fallback defaults, and setters write in the background through apply(). setCode, setLevel and
 * setDeviceId also copy the new value into AdConfig.current when it exists, so the live config
 * matches what is stored. Timestamp, value and count keys end in a name chosen by the caller,
 * which gives one entry per name.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.ad.pub.tracking.AdConfig;

public final class PrefsStore {

    public Context context;

    public static PrefsStore instance;

    public PrefsStore(Context appContext) {
        // Holds the application context so that the shared instance does not keep an activity
        // passed in by a caller alive.
        context = appContext.getApplicationContext();
    }

    public static PrefsStore getInstance(Context appContext) {
        // Later calls ignore their context argument and return the first instance.
        if (instance == null) {
            instance = new PrefsStore(appContext);
        }
        return instance;
    }

    public final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("__tnk_pub__", Context.MODE_PRIVATE);
    }

    public final int getCode() {
        // -1 means no code has been stored yet.
        return getPrefs(context).getInt("__tnk_0001_", -1);
    }

    public final int getLevel() {
        return getPrefs(context).getInt("__tnk_0002_", -1);
    }

    public final String getDeviceId() {
        String res = getPrefs(context).getString("__tnk_202301_", "");
        // Removes hyphens and trims surrounding whitespace from the stored ID; an absent entry
        // defaults to empty.
        return res.replaceAll("-", "").trim();
    }
    public final void recordTimestamp(String name) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Stores the current wall-clock time in milliseconds under a separate key for each name.
        editor.putLong("__tnk_0004_" + name, System.currentTimeMillis());
        editor.apply();
    }

    public final void recordLastUpdate() {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("__tnk_0007_", System.currentTimeMillis());
        editor.apply();
    }

    public final void setCode(int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("__tnk_0001_", value);
        editor.apply();
        // Updating the live config as well lets readers of AdConfig.current see the new code
        // without reading the preferences again.
        AdConfig config = AdConfig.current;
        if (config != null) {
            config.code = value;
        }
    }

    public final void setLevel(int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt("__tnk_0002_", value);
        editor.apply();
        AdConfig config = AdConfig.current;
        if (config != null) {
            config.level = value;
        }
    }

    public final void setDeviceId(String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString("__tnk_202301_", value);
        editor.apply();
        AdConfig config = AdConfig.current;
        if (config != null) {
            config.deviceId = value;
        }
    }

    public final void storeValue(String name, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong("__tnk_0006_" + name, value);
        editor.apply();
    }

    public final void storeCount(String popupId, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // One count is stored per popup ID.
        editor.putInt("__tnk_0008_" + popupId, value);
        editor.apply();
    }
}
