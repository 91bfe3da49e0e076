/*
 * On each global layout pass, checks whether the ad view is visible on screen; once it is, calls
 * removeListeners and then startAnimations on it.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BaseAdView view;

    public LayoutListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        boolean visible = ViewUtils.isVisibleOnScreen(view, true);
        if (visible) {
            view.removeListeners();
            view.startAnimations();
        }
    }
}
