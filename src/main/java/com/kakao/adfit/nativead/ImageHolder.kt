package com.kakao.adfit.nativead

import android.graphics.drawable.Drawable

/**
 * 광고 이미지의 크기와 불러온 이미지를 담는다.
 */
internal interface ImageHolder {
    /**
     * Width and height are read-only, while the drawable can be replaced once it is loaded.
     */
    val width: Int
    val height: Int
    var drawable: Drawable?
}
