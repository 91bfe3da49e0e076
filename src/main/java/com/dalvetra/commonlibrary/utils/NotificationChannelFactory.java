/*
 * Static helper that builds a NotificationChannel, a class available only from API 26.
 */
package com.dalvetra.commonlibrary.utils;

import android.app.NotificationChannel;

public final
class NotificationChannelFactory {
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
