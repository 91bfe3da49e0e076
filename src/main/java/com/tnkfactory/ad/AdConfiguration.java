/*
 * Static entry points that set the publisher key on the shared AdConfig and switch SDK logging on
 * or off; the private constructor prevents instances.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.ad.pub.tracking.AdConfig;

/**
 * SDK 설정.
 */
public final class AdConfiguration {
    private AdConfiguration() {
    }

    /** 광고 요청에 쓰이는 매체(앱) 키를 지정한다. */
    public static void setPublisherId(Context context, String publisherId) {
        AdConfig.getInstance(context).appKey = publisherId;
    }

    public static void enableLogging(boolean enable) {
        Logger.enabled = enable;
    }
}
