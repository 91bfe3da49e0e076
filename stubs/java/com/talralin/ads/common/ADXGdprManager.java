/*
 * Stand-in for the ADX SDK's GDPR manager (the SDK is not served): no consent is required here.
 */
package com.talralin.ads.common;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;

public class ADXGdprManager {
    public static int getResultGDPR(Context context) {
        return ADXGDPR.ADXConsentState.ADXConsentStateNotRequired.ordinal();
    }
}
