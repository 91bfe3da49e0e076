/*
 * Stand-in for the ADX mediation SDK's entry point, which is not served. It does no network
 * work: initialize reports success through the listener on the main thread.
 */
package com.talralin.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.talralin.gdpr.ADXGDPR;

public class ADXSdk {
    private static final ADXSdk instance = new ADXSdk();
    private boolean initialized;

    public interface OnInitializedListener {
        void onCompleted(boolean isSuccess, ADXGDPR.ADXConsentState consentState);
    }

    public static ADXSdk getInstance() {
        return instance;
    }

    public void initialize(Activity activity, ADXConfiguration configuration, OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onCompleted(true, ADXGDPR.ADXConsentState.ADXConsentStateNotRequired);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}
