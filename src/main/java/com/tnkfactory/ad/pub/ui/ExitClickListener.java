/*
 * Turns a click on any view into a CLOSE_EXIT message sent through AdContainer.sendHandlerMessage
 * for the held container; the clicked view itself is ignored.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdContainer;

public final class ExitClickListener implements View.OnClickListener {

    public final AdContainer container;

    public ExitClickListener(AdContainer container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        AdContainer.sendHandlerMessage(container, AdListener.CLOSE_EXIT);
    }
}
