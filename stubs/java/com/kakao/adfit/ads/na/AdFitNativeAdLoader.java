/*
 * Stand-in for the Kakao AdFit native ad loader (the AdFit SDK is not served). It asks no server:
 * a load gets error 302 (no ad) unless the host has handed it an ad with serve().
 */
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

public class AdFitNativeAdLoader {
    public interface AdLoadListener {
        void onAdLoaded(AdFitNativeAdBinder binder);

        void onAdLoadError(int errorCode);
    }

    private static final Queue<AdFitNativeAdBinder> served = new ArrayDeque<>();

    private AdFitNativeAdLoader() {
    }

    /** What the host hands the stand-in: the next load is filled with this ad. */
    public static void serve(AdFitNativeAdBinder ad) {
        served.add(ad);
    }

    /**
     * Ad unit id ignored here; all loaders share one served queue.
     */
    public static AdFitNativeAdLoader create(Context context, String adUnitId) {
        return new AdFitNativeAdLoader();
    }

    public boolean loadAd(AdFitNativeAdRequest request, AdLoadListener listener) {
        AdFitNativeAdBinder ad = served.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                listener.onAdLoadError(302);
            } else {
                listener.onAdLoaded(ad);
            }
        });
        return true;
    }
}
