/*
 * Stand-in for the ADX SDK's ad constants (the SDK is not served).
 */
package com.talralin.ads.common;

public class AdConstants {
    public enum BANNER_AD_SIZE { BANNER_320x50 }
}
