/*
 * On every global layout pass, asks ViewUtils.isVisibleOnScreen whether the dialog view is showing
 * and passes that result to AdDialogView.setVisible, so its visibility state tracks layout
 * changes.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.pub.AdDialogView;

public final class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AdDialogView dialog;

    public DialogLayoutListener(AdDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onGlobalLayout() {
        boolean visible = ViewUtils.isVisibleOnScreen(this.dialog, true);
        AdDialogView.setVisible(dialog, visible);
    }
}
