/*
 * Stand-in for Kakao AdFit's logger (the AdFit SDK is not served): logcat, tag AdFit.
 */
package com.kakao.adfit.util

import android.util.Log

public object Logger {
    public fun error(message: String) {
        Log.e("AdFit", message)
    }
}
