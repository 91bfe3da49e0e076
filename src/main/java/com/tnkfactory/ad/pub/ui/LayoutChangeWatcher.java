/*
 * Layout listener for a native ad container. On every layout pass in which
 * ViewUtils.isVisibleOnScreen reports the view as visible, it calls reportViewed. Nothing here
 * stops repeated calls across passes.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;

/**
 * 네이티브 광고 컨테이너의 레이아웃이 바뀌어 화면에 보이게 되면 노출을 보고한다.
 */
public final class LayoutChangeWatcher implements View.OnLayoutChangeListener {
    public final NativeAdController controller;

    public LayoutChangeWatcher(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (ViewUtils.isVisibleOnScreen(v, true)) {
            controller.reportViewed();
        }
    }
}
