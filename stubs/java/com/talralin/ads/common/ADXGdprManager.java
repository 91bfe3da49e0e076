/*
 * Stand-in for the ADX SDK's GDPR manager (the SDK is not served): no consent is required here
 * unless the host sets the user's answer.
 */
package com.talralin.ads.common;

import android.content.Context;

import com.talralin.gdpr.ADXGDPR;

public class ADXGdprManager {
    /** The user's answer, as the host sets it. */
    public static ADXGDPR.ADXConsentState consent = ADXGDPR.ADXConsentState.ADXConsentStateNotRequired;

    public static int getResultGDPR(Context context) {
        return consent.ordinal();
    }
}
