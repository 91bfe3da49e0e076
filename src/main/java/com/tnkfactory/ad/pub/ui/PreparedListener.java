/*
 * MediaPlayer prepared listener whose callback does nothing.
 */
package com.tnkfactory.ad.pub.ui;

import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public final void onPrepared(MediaPlayer mp) {
    }
}
