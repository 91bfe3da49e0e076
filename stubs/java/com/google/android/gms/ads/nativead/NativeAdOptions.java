/*
 * Stand-in for the Google Mobile Ads native options (play-services-ads is not served).
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static class Builder {
        /**
         * Ignored in this stub.
         */
        public Builder setRequestMultipleImages(boolean multiple) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
