/*
 * Stand-in for the Google Mobile Ads native ad view (play-services-ads is not served): it wires
 * its asset views' clicks to the ad and records the impression once it is on screen.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, iconView, callToActionView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        if (mediaView != null && !ad.getImages().isEmpty()) {
            mediaView.setImage(ad.getImages().get(0).getDrawable());
        }
        for (View asset : new View[] {headlineView, bodyView, iconView, callToActionView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.performClick());
            }
        }
        // Counted on attach alone; the real SDK waits until the view is actually visible.
        if (isAttachedToWindow()) {
            ad.recordImpression();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd != null) {
            nativeAd.recordImpression();
        }
    }
}
