/*
 * Base for senders; it holds the application context and the app id. Its CallbackListener passes
 * RequestThread's result and error callbacks straight through to a Callback, one to one.
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;

/**
 * 광고 서버에 무엇인가를 보내는 것들의 공통 부분.
 */
public class BaseSender {
    public final Context context;
    public final String appId;

    public BaseSender(Context context, String appId) {
        // Only the application context is kept, so a sender never keeps an activity alive.
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** RequestThread 의 결과를 Callback 으로 넘긴다. */
    public static final class CallbackListener implements RequestThread.Listener {
        public final Callback callback;

        public CallbackListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(Object result) {
            callback.onResult(result);
        }

        @Override
        public void onError(Throwable error) {
            callback.onError(error);
        }
    }
}
