/*
 * Gesture detector whose TapListener keeps the time of the last accepted single tap and reports it
 * to WebAdView.onTap. onDown clears that time, onSingleTapUp sets it when more than 1500 ms have
 * passed, and consumeRecentTap reads and clears it.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapGestureDetector extends GestureDetector {
    public TapListener listener;

    // True if the last registered tap is less than 500 ms old; the tap time is reset either way
    public final boolean consumeRecentTap() {
        TapListener tapListener = listener;
        // Example: a tap recorded at 10000 and a check at 10300 gives 300 < 500, so true; after a
        // reset to 0, the difference is the whole clock value and the result is false.
        boolean recent = System.currentTimeMillis() - tapListener.lastTapTime < 500L;
        tapListener.lastTapTime = 0L;
        return recent;
    }

    public static final class TapListener extends SimpleOnGestureListener {
        public TapCallback callback;
        public long lastTapTime;

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            long now = System.currentTimeMillis();
            // Example: with lastTapTime 0 any current time passes; with lastTapTime 10000, a tap
            // at 11000 (1000 ms) is ignored while one at 11600 is accepted.
            if(now - lastTapTime > 1500L) {
                // 1.5초 간격
                lastTapTime = now;
                if(callback != null) {
                    // A non-null callback must be an AdTapCallback, or this cast throws
                    // ClassCastException.
                    WebAdView.onTap(((AdTapCallback)callback).target);
                }
            }
            // Returning false leaves the event unconsumed.
            return false;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            lastTapTime = 0L;
            return false;
        }

        public TapListener() {
            lastTapTime = 0L;
            callback = null;
        }
    }

    public TapGestureDetector(Context context) {
        this(context, new TapListener());
    }

    public TapGestureDetector(Context context, TapListener listener) {
        // The same listener instance is kept so that consumeRecentTap reads the lastTapTime
        // written by the events this detector delivers.
        super(context, listener);
        this.listener = listener;
    }

    public interface TapCallback {
    }
}
