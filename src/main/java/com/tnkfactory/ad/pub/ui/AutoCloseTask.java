/*
 * Runnable that closes the given popup with reason CLOSE_AUTO and no exit animation, for use as
 * the popup's autoCloseTask.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.ad.AdListener;

public final class AutoCloseTask implements Runnable {

    public final AdPopupView owner;

    public AutoCloseTask(AdPopupView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.clearAnimations(AdListener.CLOSE_AUTO, false);
    }

}
