/*
 * Keeps a native ad image's fixed size and its current drawable, and tells the owning ImageAdView
 * to refresh when the drawable changes.
 */
package com.kakao.adfit.nativead

import android.graphics.drawable.Drawable

internal class ImageAdHolder(
    private val view: ImageAdView,
    image: NativeAd.NativeImage,
) : ImageHolder {

    override val width: Int = image.width

    override val height: Int = image.height

    override var drawable: Drawable? = null
        set(value) {
            // Skipping equal values avoids needless view refreshes.
            if (field != value) {
                field = value
                view.updateImageAdImage()
            }
        }
}
