/*
 * Stand-in for the ADX SDK's GDPR types (the SDK is not served).
 */
package com.talralin.gdpr;

public class ADXGDPR {
    public enum ADXConsentState { ADXConsentStateUnknown, ADXConsentStateConfirm, ADXConsentStateDenied, ADXConsentStateNotRequired }
}
