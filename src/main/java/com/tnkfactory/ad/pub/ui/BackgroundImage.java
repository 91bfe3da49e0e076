/*
 * Holds a normal bitmap and an optional pressed bitmap and turns them into a view background. The
 * URL constructor loads up to two comma-separated images and changes http to https.
 * applyBackground then picks a plain bitmap, a checked-state selector for toggle buttons or a
 * pressed-state selector for other views.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ToggleButton;

public final class BackgroundImage {

    public Bitmap normalImage = null;
    public Bitmap pressedImage = null;

    public BackgroundImage(Bitmap normalImage) {
        this.normalImage = normalImage;
    }

    public BackgroundImage(Context context, String urls) {

        // Null or empty input leaves both bitmaps null, which later clears the view's background.
        if (urls == null || urls.length() == 0) return;

        // Only the first two entries are used: "a.png,b.png,c.png" sets normal from a, pressed
        // from b, and ignores c.
        String[] imgs = urls.split(",");
        if (imgs.length > 0) {
            normalImage = ImageLoader.loadBitmap(context, imgs[0].replace("http:", "https:"));
        }

        if (imgs.length > 1) {
            pressedImage = ImageLoader.loadBitmap(context, imgs[1].replace("http:", "https:"));
        }
    }

    public void applyBackground(final View view) {
        if (view == null) return;
        final Resources res = view.getContext().getResources();

        Drawable background = null;

        // With no normal image the background is removed, even when a pressed image exists.
        if (normalImage == null) {
            view.setBackground(null);
        } else {
            if (pressedImage == null) {
                background = new BitmapDrawable(res, normalImage);
            } else {
                // Toggle buttons show the second image while checked rather than while pressed.
                if (view instanceof ToggleButton) {
                    StateListDrawable checkedSelector = new StateListDrawable();
                    checkedSelector.addState(new int[] {android.R.attr.state_checked}, new BitmapDrawable(res, pressedImage));
                    // The empty state set matches every state, so it must be added after the
                    // specific state or it would always be chosen.
                    checkedSelector.addState(new int[] {}, new BitmapDrawable(res, normalImage));
                    background = checkedSelector;
                } else {
                    StateListDrawable selector = new StateListDrawable();
                    selector.addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(res, pressedImage));
                    selector.addState(new int[]{}, new BitmapDrawable(res, normalImage));
                    background = selector;
                }
            }
            view.setBackground(background);
        }

    }

}
