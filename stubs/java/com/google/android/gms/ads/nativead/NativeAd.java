/*
 * Stand-in for the Google Mobile Ads native ad (play-services-ads is not served). The host builds
 * one from its assets and hands it to AdLoader.serve. Once its NativeAdView is on screen it
 * reports an impression and a paid event of its value; a click on one of its asset views
 * reports a click.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String headline, body, callToAction;
    private final Image icon;
    private final List<Image> images;
    private final long valueMicros;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private boolean impressed;

    public NativeAd(String headline, String body, Drawable icon, Drawable image, String callToAction, long valueMicros) {
        this.headline = headline;
        this.body = body;
        this.icon = icon == null ? null : new Image(icon);
        this.images = image == null ? Collections.emptyList() : Collections.singletonList(new Image(image));
        this.callToAction = callToAction;
        this.valueMicros = valueMicros;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void destroy() {
        listener = null;
        paidListener = null;
    }

    /** The loader's listener, which this ad reports to. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    void recordImpression() {
        if (impressed) {
            return;
        }
        impressed = true;
        if (listener != null) listener.onAdImpression();
        // Precision 1 (estimated) and USD are fixed in this stub; the real SDK reports the
        // precision and currency the network gives.
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(1, "USD", valueMicros));
    }

    void performClick() {
        if (listener != null) listener.onAdClicked();
    }
}
