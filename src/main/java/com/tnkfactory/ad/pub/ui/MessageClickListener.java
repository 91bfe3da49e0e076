/*
 * Click listener that sends an empty message with what value 8 to the owning AdContainer's
 * handler, and does nothing while that handler is null.
 */
package com.tnkfactory.ad.pub.ui;

import android.os.Handler;
import android.view.View;

import com.tnkfactory.ad.pub.AdContainer;

public final class MessageClickListener implements View.OnClickListener {

    public final AdContainer owner;

    public MessageClickListener(AdContainer target) {
        this.owner = target;
    }

    @Override
    public final void onClick(View v) {
        Handler handler = owner.handler;
        if (handler != null) {
            handler.sendEmptyMessage(8);
        }
    }
}
