/*
 * Runnable that closes an AdPopupView: it dismisses the OverlayView found from the popup's parent,
 * if there is one, and then reports the stored index to the popup's listener through onClose.
 */
package com.tnkfactory.ad.pub.ui;

public final class CallbackRunnable implements Runnable {

    public final AdPopupView target;
    public final int index;

    /**
     * Constructor.
     */
    public CallbackRunnable(AdPopupView target, int action) {
        this.target = target;
        this.index = action;
    }

    @Override
    public final void run() {
        AdPopupView adPopupView = target;
        OverlayView overlayView = adPopupView.findContainer(adPopupView.getParent());
        if (overlayView != null) {
            overlayView.dismiss();
        }
        if (target.listener != null) {
            target.listener.onClose(index);
        }
    }
}
