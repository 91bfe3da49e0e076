/*
 * Stand-in for the Ad Manager request (play-services-ads is not served); it carries the network
 * extras bundles that the adapters add.
 */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

public class AdManagerAdRequest extends AdRequest {
    public static class Builder {
        private final AdManagerAdRequest request = new AdManagerAdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            request.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdManagerAdRequest build() {
            return request;
        }
    }
}
