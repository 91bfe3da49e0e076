/*
 * Robolectric tests for native ad views. One test checks that ImageAdHolder pushes its drawable
 * into an ImageAdView; the others check what LandingClickListener opens when a bound view is
 * clicked and how it sets the view's content description. The click helper builds a fresh View and
 * listener for each case. Results are read from the activity's shadow queue of started intents and
 * from the list the handler lambda appends to.
 */
package com.kakao.adfit.nativead

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.kakao.adfit.common.inappbrowser.activity.IABActivity
import com.kakao.adfit.tracking.AdTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    /**
     * A single real activity per test instance supplies the context and records started
     * activities.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun ad(media: NativeAd.NativeMedia? = null) = NativeAd(
        "Go Pro", null, "Daily puzzles", null, null, null, "Solterio", null, media, "Install", null, null, null,
        null, "https://adinfo.example/", true, true, null, null, null, null, null, "https://landing.example/",
        false, "dsp-1", null, AdTracker()
    )

    /**
     * The handler returns whether it took the URL. The pair returns both the listener, for the
     * bound and release checks, and the view to click.
     */
    private fun click(landingUrl: String?, handler: (String) -> Boolean): Pair<LandingClickListener, View> {
        val view = View(activity)
        val listener = LandingClickListener(view, landingUrl, handler)
        return listener to view
    }

    @Test
    fun theHolderUpdatesItsViewOnlyWhenTheDrawableChanges() {
        val view = ImageAdView(activity)
        val holder = ImageAdHolder(view, NativeAd.NativeImage("https://img.example/1.png", 640, 360, 0, null))
        view.imageHolder = holder
        // Width and height come from the NativeImage's 640 and 360.
        assertEquals(640 to 360, holder.width to holder.height)
        val first = ColorDrawable(0xFF2E5E4E.toInt())
        holder.drawable = first
        assertSame(first, view.drawable)
        // Once the view's drawable has been cleared from outside, assigning the same drawable
        // again leaves it null, so the holder skips unchanged values. A different drawable is
        // pushed through.
        view.setImageDrawable(null)
        holder.drawable = first
        assertNull(view.drawable)
        val second = ColorDrawable(0xFFD4A017.toInt())
        holder.drawable = second
        assertSame(second, view.drawable)
    }

    @Test
    fun aClickOpensTheLandingUrlThroughTheOpenerElseTheHandlerElseTheInAppBrowser() {
        val handled = mutableListOf<String>()
        // A market: URL is started directly as a VIEW intent, and the handler is never called.
        click("market://details?id=com.example.go") { handled.add(it); true }.second.performClick()
        assertEquals("market://details?id=com.example.go", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(listOf<String>(), handled)

        // An https URL goes to the handler first, and a true return means nothing is started.
        click("https://landing.example/a") { handled.add(it); true }.second.performClick()
        assertEquals(listOf("https://landing.example/a"), handled)
        assertNull(shadowOf(activity).nextStartedActivity)

        // When the handler returns false, the in-app browser activity opens with the URL in its
        // url extra.
        click("https://landing.example/b") { handled.add(it); false }.second.performClick()
        val browser: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(IABActivity::class.java.name, browser.component!!.className)
        assertEquals("https://landing.example/b", browser.getStringExtra("url"))
    }

    @Test
    fun withoutALandingUrlOrWhenInactiveAClickDoesNothingAndReleaseUnbinds() {
        val handled = mutableListOf<String>()
        // A null landing URL makes the click a no-op.
        click(null) { handled.add(it); false }.second.performClick()
        val (listener, view) = click("https://landing.example/c") { handled.add(it); false }
        // Clearing bound disables the listener without detaching it: hasOnClickListeners stays
        // true until release.
        listener.bound = false
        view.performClick()
        assertEquals(listOf<String>(), handled)
        assertNull(shadowOf(activity).nextStartedActivity)

        assertTrue(view.hasOnClickListeners())
        listener.release()
        assertFalse(view.hasOnClickListeners())
    }

    @Test
    fun aBlankContentDescriptionIsReplacedAndASetOneKept() {
        // A content description that is only whitespace counts as blank and is replaced with the
        // ad-info string. A real description is kept, and the view is made clickable.
        val blank = View(activity).apply { contentDescription = " " }
        LandingClickListener(blank, null) { false }
        assertEquals(activity.getString(com.kakao.adfit.ads.R.string.adfit_ad_info_description), blank.contentDescription)
        val set = View(activity).apply { contentDescription = "Go Pro banner" }
        LandingClickListener(set, null) { false }
        assertEquals("Go Pro banner", set.contentDescription)
        assertTrue(set.isClickable)
    }
}
