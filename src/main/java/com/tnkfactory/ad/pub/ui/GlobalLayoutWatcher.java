/*
 * Checks visibility on every layout pass of the bound container and, once ViewUtils reports the
 * view on screen, unregisters the controller's global-layout and scroll watchers and has it report
 * the impression.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NativeAdController controller;
    public final View view;

    public GlobalLayoutWatcher(NativeAdController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        if (ViewUtils.isVisibleOnScreen(view, true)) {
            controller.detachListeners(view);
            controller.reportViewed();
        }
    }
}
