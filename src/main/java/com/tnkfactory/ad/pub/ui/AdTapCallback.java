package com.tnkfactory.ad.pub.ui;

/**
 * 웹 광고 뷰에서 탭을 받을 대상.
 */
public final class AdTapCallback implements TapGestureDetector.TapCallback {
    public final AdListener2 target;

    public AdTapCallback(AdListener2 target) {
        this.target = target;
    }
}
