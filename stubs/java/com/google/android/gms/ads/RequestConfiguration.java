/*
 * Stand-in for the Google Mobile Ads request configuration (play-services-ads is not served).
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static class Builder {
        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
