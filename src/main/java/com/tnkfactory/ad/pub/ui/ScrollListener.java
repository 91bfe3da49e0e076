/*
 * On each scroll change, checks whether the ad view is visible on screen; once it is, calls
 * removeListeners and then startAnimations on it.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.ViewTreeObserver;

public final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final BaseAdView view;

    public ScrollListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        boolean visible = ViewUtils.isVisibleOnScreen(view, true);
        if (visible) {
            view.removeListeners();
            view.startAnimations();
        }
    }
}
