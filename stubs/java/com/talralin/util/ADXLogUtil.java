/*
 * Stand-in for the ADX SDK's log helper (the SDK is not served): writes to logcat when enabled.
 */
package com.talralin.util;

import android.util.Log;

public class ADXLogUtil {
    private static boolean logEnable;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void d(String tag, String message) {
        if (logEnable) {
            Log.d(tag, message);
        }
    }

    public static void logAdapterEvent(String network, String format, String event) {
        d("ADX", "[" + network + "][" + format + "] " + event);
    }
}
