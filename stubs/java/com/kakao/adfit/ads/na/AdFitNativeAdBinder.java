/*
 * Stand-in for the Kakao AdFit native ad binder (the AdFit SDK is not served). The host builds
 * one from an ad's assets; bind() puts them into the layout's views, and a click on one of them
 * reaches the click listener.
 */
package com.kakao.adfit.ads.na;

import android.graphics.drawable.Drawable;
import android.view.View;

public class AdFitNativeAdBinder {
    public interface OnAdClickListener {
        void onAdClicked(View view);
    }

    private final String title, callToAction;
    private final Drawable profileIcon, media;
    private OnAdClickListener clickListener;

    public AdFitNativeAdBinder(String title, Drawable profileIcon, Drawable media, String callToAction) {
        this.title = title;
        this.profileIcon = profileIcon;
        this.media = media;
        this.callToAction = callToAction;
    }

    public void bind(AdFitNativeAdLayout layout) {
        layout.getTitleView().setText(title);
        layout.getProfileIconView().setImageDrawable(profileIcon);
        layout.getMediaView().setImage(media);
        layout.getCallToActionButton().setText(callToAction);
        for (View view : new View[] {layout.getTitleView(), layout.getProfileIconView(), layout.getMediaView(), layout.getCallToActionButton()}) {
            view.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onAdClicked(v);
            });
        }
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        clickListener = listener;
    }
}
