/*
 * On every scroll change, asks ViewUtils.isVisibleOnScreen whether the dialog view is showing and
 * passes that result to AdDialogView.setVisible, so its visibility state tracks scrolling.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.AdDialogView;

public final class DialogScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final AdDialogView dialog;

    public DialogScrollListener(AdDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onScrollChanged() {
        boolean visible = ViewUtils.isVisibleOnScreen(this.dialog, true);
        AdDialogView.setVisible(this.dialog, visible);
    }
}
