/*
 * Forwards each click to AdContainer.handleTagClick, passing the container given at construction
 * and the clicked view.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainer;

public final class ContainerTapListener implements View.OnClickListener {

    public final AdContainer container;

    public ContainerTapListener(AdContainer container) {
        this.container = container;
    }

    @Override
    public final void onClick(View view) {
        AdContainer.handleTagClick(container, view);
    }
}
