/*
 * Stand-in for the Google Mobile Ads request (play-services-ads is not served); it carries the
 * network extras bundles that the adapters add.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    protected final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    protected AdRequest() {
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            request.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
