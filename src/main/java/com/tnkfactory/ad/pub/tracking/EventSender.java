/*
 * Sends a tracking event for an ad on a background RequestThread, using the app ID from the
 * AdResponse it was built with.
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.ui.StringDecoder;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Map;

/**
 * @desc 이벤트를 로깅한다.
 */
public  final class EventSender  extends BaseSender
{
    public AdResponse config;
    public EventSender(Context context, AdResponse config) {
        super(context, config.appId);

        this.config = config;
    }

    /**
     * 이벤트를 전송한다.
     */
    public  final void sendEvent(final int logCode, Map<String, Object> trackDetail,final Callback callback) {
        ValueObject body = new ValueObject();
        body.add(trackDetail);

        // The request carries the ad's title, its package name, the log code and the event details
        // wrapped in a ValueObject, in that order. Both string arguments are resolved through
        // StringDecoder.
        RequestThread event = new RequestThread(context, appId, StringDecoder.decode("d66d03d8e0"), StringDecoder.decode("d66a0e95ec42825dfa7b614c1df638a086df17102b4b"), new Object[]{this.config.title,this.config.packageName,logCode, body}, null);
        // No handler is set, so results reach the caller only through the listener, which exists
        // only when a callback is given.
        event.handler = null;
        if (callback != null) {
            event.listener = new BaseSender.CallbackListener(callback);
        }
        event.start();
    }
}
