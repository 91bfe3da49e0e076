package com.dalvetra.commonlibrary.utils;

import android.app.NotificationChannel;

/**
 * Creates a NotificationChannel through a static helper so the constructor call sits in its own
 * class.
 */
public final
class UrlUtils$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String string, CharSequence charSequence, int i) {
        return new NotificationChannel(string, charSequence, i);
    }
}
