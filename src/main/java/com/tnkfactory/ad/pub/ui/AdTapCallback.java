package com.tnkfactory.ad.pub.ui;

/**
 * 웹 광고 뷰에서 탭을 받을 대상.
 */
public final class AdTapCallback implements TapGestureDetector.TapCallback {
    /**
     * WebAdView.onTap ignores a null target.
     */
    public final WebAdView target;

    public AdTapCallback(WebAdView target) {
        this.target = target;
    }
}
