package com.kakao.adfit.nativead

import android.content.Context
import android.widget.ImageView

/**
 * 광고 이미지를 보여주는 뷰. [imageHolder]의 이미지가 바뀌면 [updateImageAdImage]로 다시 그린다.
 */
internal class ImageAdView(context: Context) : ImageView(context) {

    var imageHolder: ImageHolder? = null

    /**
     * Shows nothing when no holder is set or its drawable is still null.
     */
    fun updateImageAdImage() {
        setImageDrawable(imageHolder?.drawable)
    }
}
