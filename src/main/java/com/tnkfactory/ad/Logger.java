/*
 * Thin wrappers over android.util.Log under the tag "tnkad". They print nothing unless the
 * package-private enabled flag has been set, which AdConfiguration does.
 */
package com.tnkfactory.ad;

import android.util.Log;

/**
 * SDK 로그. AdConfiguration.enableLogging(true) 일 때만 출력한다.
 */
public final class Logger {
    private static final String TAG = "tnkad";
    static boolean enabled = false;

    private Logger() {
    }

    public static void d(String message) {
        if (enabled) Log.d(TAG, message);
    }

    public static void w(String message) {
        if (enabled) Log.w(TAG, message);
    }

    public static void e(String message) {
        if (enabled) Log.e(TAG, message);
    }
}
