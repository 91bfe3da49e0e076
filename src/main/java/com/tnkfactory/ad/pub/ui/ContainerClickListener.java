/*
 * Forwards each click to AdContainer.sendViewTagMessage, passing the container given at
 * construction and the clicked view.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainer;

public final class ContainerClickListener implements View.OnClickListener {

    public final AdContainer container;

    public ContainerClickListener(AdContainer container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        AdContainer.sendViewTagMessage(container, view);
    }
}
