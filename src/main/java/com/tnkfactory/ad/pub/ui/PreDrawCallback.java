/*
 * Pre-draw listener on an OverlayBuilder's banner view that detaches itself on its first frame,
 * clears the builder's preDrawListener field and asks the builder's refresh thread for a tick,
 * immediately or after a delay when animated.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.ViewTreeObserver;

import com.tnkfactory.ad.Logger;

public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {
    public final OverlayBuilder holder;
    public final boolean animated;

    public PreDrawCallback(OverlayBuilder holder, boolean animated) {
        this.holder = holder;
        this.animated = animated;
    }

    @Override
    public final boolean onPreDraw() {
        // Runs once: the listener removes itself and schedules the refresh thread's tick.
        // Returning false cancels this one frame.
        try {
            holder.bannerView.getViewTreeObserver().removeOnPreDrawListener(this.holder.preDrawListener);
            holder.preDrawListener = null;
            // With no refresh thread the listener is still removed and the frame still skipped.
            if (holder.refreshThread != null) {
                if (animated) {
                    // Animated, the tick comes 300 ms later.
                    holder.refreshThread.scheduleTickDelayed(300L);
                } else {
                    holder.refreshThread.scheduleTick();
                }
            }
        } catch (Exception ex) {
            // Failures are logged with one of two messages, chosen by whether the builder's
            // lifecycleState is 3, and are not rethrown.
            Logger.e(StringDecoder.decode(holder.lifecycleState == 3 ? "e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419" : "e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
        }
        return false;
    }
}
