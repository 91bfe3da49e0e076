/*
 * Runnable that, when run, passes the captured TimedEvent's payload to the owning AdContainer's
 * toggleSlide.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.ad.pub.AdContainer;

public final class DataRunnable implements Runnable {

    public final AdContainer owner;
    public final TimedEvent data;

    public DataRunnable(AdContainer owner, TimedEvent data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        owner.toggleSlide(data.payload);
    }
}
