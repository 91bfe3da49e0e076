/*
 * Outline provider that gives a view a rounded-rectangle outline of the given radius over its full
 * size and turns on clipping; a radius of zero or less leaves the outline untouched.
 */
package com.tnkfactory.ad.pub.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public int radius;

    public RoundOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        if (radius > 0) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            view.setClipToOutline(true);
        }
    }
}
