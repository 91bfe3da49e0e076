/*
 * MediaPlayer buffering listener holding an AdHost; each buffering update only touches that host.
 */
package com.tnkfactory.ad.pub.ui;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.AdHost;

public final class ReplayBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final AdHost hostActivity;

    public ReplayBufferingListener(AdHost hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int buffering) {
        // Calling getClass throws NullPointerException when the host is null, and has no other
        // effect.
        hostActivity.getClass();
    }
}
