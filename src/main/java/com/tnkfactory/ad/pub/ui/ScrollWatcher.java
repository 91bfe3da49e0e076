/*
 * Scroll counterpart of GlobalLayoutWatcher: each scroll change in the container's view tree
 * checks visibility, and once ViewUtils reports the view on screen it unregisters the watchers and
 * has the controller report the impression.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ScrollWatcher implements ViewTreeObserver.OnScrollChangedListener {
    public final NativeAdController controller;
    public final View view;

    public ScrollWatcher(NativeAdController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        if (ViewUtils.isVisibleOnScreen(view, true)) {
            controller.detachListeners(view);
            controller.reportViewed();
        }
    }
}
