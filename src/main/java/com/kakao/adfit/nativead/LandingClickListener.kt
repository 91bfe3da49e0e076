package com.kakao.adfit.nativead

import android.content.Context
import android.view.View
import com.kakao.adfit.ads.R
import com.kakao.adfit.common.inappbrowser.activity.IABActivity
import com.kakao.adfit.util.AccessibilityDelegateFactory
import com.kakao.adfit.util.ExternalUrlOpener
import com.kakao.adfit.util.Logger

/**
 * 광고 클릭에 대한 처리를 수행한다.
 * [View.OnClickListener]를 상속받아 [adView]에 클릭 이벤트를 연결한다.
 *
 * @property adView 클릭에 대한 처리를 수행할 뷰
 * @see View.OnClickListener
 */
internal class LandingClickListener(
    private val adView: View,
    private val landingUrl: String?,
    private val handleOpenLandingPage: (landingUrl: String) -> Boolean
) : ViewBinder(), View.OnClickListener {

    init {
        adView.run {
            // A description already set on the view is kept; only a null or blank one is replaced
            // with the ad info text.
            if (contentDescription.isNullOrBlank()) {
                contentDescription = resources.getString(R.string.adfit_ad_info_description)
            }
            isClickable = true
            setOnClickListener(this@LandingClickListener)
            setAccessibilityDelegate(AccessibilityDelegateFactory.create())
        }
    }

    private fun openInAppBrowser(context: Context, url: String) {
        // 외부에서 URL을 처리한 경우
        if (ExternalUrlOpener.open(context, url)) {
            return
        }
        // 랜딩 페이지 이동을 핸들러가 처리한 경우
        if (handleOpenLandingPage(url)) {
            return
        }
        // 그 외, IAB 로 처리
        try {
            context.startActivity(IABActivity.newIntent(context, url))
        } catch (e: Exception) {
            Logger.error("Failed to start IABActivity. [error = $e]")
        }
    }

    override fun release() {
        adView.setOnClickListener(null)
        adView.setAccessibilityDelegate(null)
    }

    override fun onClick(v: View) {
        if (isActive()) {
            // Clicks do nothing while not active or when landingUrl is null.
            landingUrl?.let { openInAppBrowser(v.context, it) }
        }
    }
}
