/*
 * Stand-in for the Google Mobile Ads loader (play-services-ads is not served). It asks no server:
 * a load gets no fill (error 3) unless the host has handed it a native ad's assets with serve().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.Queue;

public class AdLoader {
    private static final Queue<NativeAd> served = new ArrayDeque<>();
    /** The request of the latest load, for the host to read. */
    public static AdRequest lastRequest;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    private AdLoader(Builder builder) {
        onLoaded = builder.onLoaded;
        listener = builder.listener;
    }

    /** What the host hands the stand-in: the next load is filled with this ad. */
    public static void serve(NativeAd ad) {
        served.add(ad);
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        NativeAd ad = served.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                ad.setAdListener(listener);
                onLoaded.onNativeAdLoaded(ad);
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener = new AdListener() {
        };

        /**
         * The context and ad unit ID are ignored; the real builder uses them to request ads.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped; the real builder applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
