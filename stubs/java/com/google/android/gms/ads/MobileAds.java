/*
 * Stand-in for the Google Mobile Ads entry point (play-services-ads is not served): it keeps the
 * request configuration.
 */
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return configuration;
    }
}
