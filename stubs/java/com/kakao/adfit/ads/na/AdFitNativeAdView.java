/*
 * Stand-in for the Kakao AdFit native ad view (the AdFit SDK is not served): a plain container.
 */
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.widget.FrameLayout;

public class AdFitNativeAdView extends FrameLayout {
    public AdFitNativeAdView(Context context) {
        super(context);
    }
}
