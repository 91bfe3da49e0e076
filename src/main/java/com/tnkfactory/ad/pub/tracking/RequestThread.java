/*
 * Runs one ad-server RPC on its own thread. run loads AdConfig and sends type, method and args
 * through RpcClient, and if that succeeds it pings any queued urls through UrlPinger. The outcome
 * is delivered once, as either onResult or onError, by posting to handler or, when handler is
 * null, to the main looper. The public handler, listener and urls fields are read inside run, so
 * they have to be set before start().
 */
package com.tnkfactory.ad.pub.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.ping.UrlPinger;
import com.tnkfactory.ad.pub.ui.AdExtras;

import java.util.ArrayList;

/**
 * 광고 서버 호출 한 번을 백그라운드에서 한다. 성공하면 urls 를 호출(핑)하고, 결과는 handler
 * (없으면 메인 스레드)에서 listener 에 알린다.
 */
public class RequestThread extends Thread {
    public interface Listener {
        void onResult(Object result);

        void onError(Throwable error);
    }

    public Handler handler;
    public Listener listener;
    /**
     * These are pinged only after the request returns; a failed request leaves them unsent.
     */
    public ArrayList urls;

    private final Context context;
    private final String appId;
    private final String type;
    private final String method;
    private final Object[] args;
    private final AdExtras extras;

    public RequestThread(Context context, String appId, String type, String method, Object[] args, AdExtras extras) {
        super("tnk-request");
        // Holding the application context means the thread does not keep an Activity alive while
        // the request runs.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.type = type;
        this.method = method;
        this.args = args;
        this.extras = extras;
    }

    @Override
    public void run() {
        Object result = null;
        Throwable error = null;
        try {
            AdConfig config = AdConfig.getInstance(context);
            result = new RpcClient(config, extras).request(config.requireServerUrl(), type, method, args);
            if (urls != null && !urls.isEmpty()) {
                UrlPinger.getInstance().requestUrls(new ArrayList<String>(urls));
            }
        } catch (Throwable t) {
            Logger.e("request " + method + " failed: " + t);
            error = t;
        }
        // With no listener the outcome is only logged, and nothing is posted.
        if (listener == null) {
            return;
        }
        final Object value = result;
        final Throwable failure = error;
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(() -> {
            if (failure != null) {
                listener.onError(failure);
            } else {
                listener.onResult(value);
            }
        });
    }
}
