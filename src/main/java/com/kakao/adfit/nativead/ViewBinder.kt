package com.kakao.adfit.nativead

/**
 * 광고와 뷰의 연결. 광고가 뷰에 연결되어 있는 동안 [isActive]가 true 이고, [release]로 연결을 끊는다.
 */
internal open class ViewBinder {

    /**
     * Starts bound, and nothing here sets it back after release. Overrides of release must call
     * super, or isActive stays true.
     */
    var bound: Boolean = true

    open fun release() {
        bound = false
    }

    fun isActive(): Boolean = bound
}
