/*
 * MediaPlayer buffering listener tied to an AdHost; buffering updates have no effect beyond
 * touching the host.
 */
package com.tnkfactory.ad.pub.ui;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.AdHost;

public final class ProgressBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final AdHost hostActivity;

    public ProgressBufferingListener(AdHost hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int buffering) {
        // Calling getClass throws NullPointerException when the host is null; nothing else
        // happens.
        hostActivity.getClass();
    }
}
