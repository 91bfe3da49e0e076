/*
 * Downloads an icon from the model's icon_url, decodes it into a Drawable and posts it to the
 * image view. The download runs on whichever thread calls run; only setting the image is posted to
 * the view.
 */
package com.tnkfactory.ad.pub.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tnkfactory.ad.pub.model.Vdo_iconsVO;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class IconLoader implements Runnable {

    public final Vdo_iconsVO vo;
    public final ImageView imageView;

    public IconLoader(Vdo_iconsVO vo, ImageView imageView) {
        this.vo = vo;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        try {
            // A null or empty URL skips all work and leaves the image view unchanged.
            if (!TextUtils.isEmpty(vo.icon_url)) {
                final Drawable drawable = Drawable.createFromStream((InputStream) new URL(vo.icon_url).getContent(), "src");

                // setImageDrawable is posted so it runs on the view's own thread rather than on
                // the thread doing the download.
                imageView.post(new Runnable() {
                    @Override
                    public final void run() {
                        imageView.setImageDrawable(drawable);
                    }
                });
            }
        } catch (IOException e) {
            // A failed download is only printed, so the view keeps whatever image it had before.
            e.printStackTrace();
        }
    }
}
