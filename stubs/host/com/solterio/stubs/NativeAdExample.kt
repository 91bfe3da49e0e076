/*
 * The README's example of a caller of AdFit's native-ad model (mvn test -Dtest=NativeAdExample):
 * it builds a NativeAd with a video, shows an image through ImageAdView and its holder, and opens
 * the landing page with LandingClickListener, printing each step.
 */
package com.solterio.stubs

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.kakao.adfit.nativead.ImageAdHolder
import com.kakao.adfit.nativead.ImageAdView
import com.kakao.adfit.nativead.LandingClickListener
import com.kakao.adfit.nativead.NativeAd
import com.kakao.adfit.tracking.AdTracker
import com.kakao.adfit.vast.VastDocument
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = NativeAd.NativeImage("https://img.example/go.png", 640, 360, 0, null)
        val ad = NativeAd(
            "Go Pro", null, "Daily life-and-death puzzles", null, null, image, "Solterio", null,
            NativeAd.NativeVideo(VastDocument("00:00:30.500"), image), "Install", null, null, null, null,
            "https://adinfo.example/", true, true, null, null, null, null, null, "https://landing.example/go-pro",
            false, "dsp-1", null, AdTracker()
        )
        println("[NativeAd] ${ad.adId} \"${ad.title}\" video ${(ad.media as NativeAd.NativeVideo).duration} ms")

        val imageView = ImageAdView(activity)
        val holder = ImageAdHolder(imageView, image)
        imageView.imageHolder = holder
        holder.drawable = ColorDrawable(0xFF2E5E4E.toInt())
        println("[ImageAdView] ${holder.width}x${holder.height} shows ${imageView.drawable}")

        val adView = View(activity)
        LandingClickListener(adView, ad.landingUrl) { url -> println("[landing] handler declines $url"); false }
        println("[LandingClickListener] content description: ${adView.contentDescription}")
        adView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        println("[landing] opened ${opened.component?.className} ${opened.getStringExtra("url")}")
    }
}
