/*
 * Click listener that ignores the clicked view and sends the CLOSE_SIMPLE code to its AdContainer
 * through AdContainer.sendHandlerMessage.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdContainer;

public final class CloseClickListener implements View.OnClickListener {

    public final AdContainer owner;

    public CloseClickListener(AdContainer adContainer) {
        this.owner = adContainer;
    }

    @Override
    public final void onClick(View v) {
        AdContainer.sendHandlerMessage(owner, AdListener.CLOSE_SIMPLE);
    }
}
