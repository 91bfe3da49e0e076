/*
 * Stand-in for the Kakao AdFit native ad request (the AdFit SDK is not served).
 */
package com.kakao.adfit.ads.na;

public class AdFitNativeAdRequest {
    private AdFitNativeAdRequest() {
    }

    public static class Builder {
        /**
         * All settings ignored in this stub.
         */
        public Builder setAdInfoIconPosition(AdFitAdInfoIconPosition position) {
            return this;
        }

        public Builder setVideoAutoPlayPolicy(AdFitVideoAutoPlayPolicy policy) {
            return this;
        }

        public Builder setTestModeEnabled(boolean enabled) {
            return this;
        }

        public AdFitNativeAdRequest build() {
            return new AdFitNativeAdRequest();
        }
    }
}
