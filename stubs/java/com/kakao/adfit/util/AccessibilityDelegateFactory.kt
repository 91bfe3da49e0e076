/*
 * Stand-in for Kakao AdFit's accessibility helper (the AdFit SDK is not served): an ad view is
 * announced as a button.
 */
package com.kakao.adfit.util

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

public object AccessibilityDelegateFactory {
    public fun create(): View.AccessibilityDelegate? = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = Button::class.java.name
        }
    }
}
