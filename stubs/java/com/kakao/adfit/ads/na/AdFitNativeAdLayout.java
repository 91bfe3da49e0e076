/*
 * Stand-in for the Kakao AdFit native ad layout (the AdFit SDK is not served): the views an ad is
 * bound to.
 */
package com.kakao.adfit.ads.na;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AdFitNativeAdLayout {
    private final TextView titleView;
    private final AdFitMediaView mediaView;
    private final ImageView profileIconView;
    private final Button callToActionButton;

    private AdFitNativeAdLayout(Builder builder) {
        titleView = builder.titleView;
        mediaView = builder.mediaView;
        profileIconView = builder.profileIconView;
        callToActionButton = builder.callToActionButton;
    }

    TextView getTitleView() {
        return titleView;
    }

    AdFitMediaView getMediaView() {
        return mediaView;
    }

    ImageView getProfileIconView() {
        return profileIconView;
    }

    Button getCallToActionButton() {
        return callToActionButton;
    }

    public static class Builder {
        private TextView titleView;
        private AdFitMediaView mediaView;
        private ImageView profileIconView;
        private Button callToActionButton;

        /**
         * The container argument is ignored in this stub, unlike AdFit, whose layout keeps it as
         * the ad's container view.
         */
        public Builder(AdFitNativeAdView adView) {
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setMediaView(AdFitMediaView view) {
            mediaView = view;
            return this;
        }

        public Builder setProfileIconView(ImageView view) {
            profileIconView = view;
            return this;
        }

        public Builder setCallToActionButton(Button button) {
            callToActionButton = button;
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(this);
        }
    }
}
