/*
 * Robolectric tests that run the three Tnk adapters, and the Tnk SDK's own ad classes, against the
 * stub Tnk ad server. Each test checks two things: what the mediation listener hears and what the
 * server records. Adapter callbacks land in the shared events list through Recorder; requests,
 * impressions and tracking calls are read from TnkAdServer.events. Tests of the SDK classes
 * collect their AdListener calls in a local list. Each test starts a load, waits on one of these
 * lists through waitFor, then clicks views or the popup window and asserts the exact order of
 * callbacks.
 */
package com.talralin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;
import com.solterio.stubs.TnkAdServer;
import com.talralin.ads.adapter.TnkBanner;
import com.talralin.ads.adapter.TnkInterstitialAd;
import com.talralin.ads.adapter.TnkRewardedAd;
import com.talralin.ads.common.BCustomEventListener;
import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.RCustomEventListener;
import com.talralin.util.ADXLogUtil;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.pub.ui.NativeLayoutSpec;
import com.tnkfactory.ad.pub.ui.OverlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TnkAdaptersTest {
    /**
     * Filled only by Recorder and compared as a whole list, so its order is part of every
     * assertion; JUnit builds a fresh test instance per test, so it starts empty each time.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    /** The listener the mediation hands each kind of adapter, writing down each callback. */
    private class Recorder implements BCustomEventListener, ICustomEventListener, RCustomEventListener {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdError() { events.add("error"); }
        public void onAdImpression() { events.add("impression"); }
        /**
         * The adapter's ecpm param comes back here as a double, so "2.5" is recorded as "paid 2.5"
         * and "4.0" as "paid 4.0".
         */
        public void onPaidEvent(double ecpm) { events.add("paid " + ecpm); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdFailedToShow() { events.add("failed to show"); }
        public void onAdRewarded() { events.add("rewarded"); }
    }

    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, since the SDK classes and stub servers are used
        // by every test.
        Host.boot();
        // Robolectric marks a window visible only when asked; the SDK shows and counts an ad only in one.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Built only after the property is set, so the activity's window is created with it in
        // place.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        container.removeAllViews();
        // Cleared so the property set in setUp does not leak into tests outside this class.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private static void waitFor(BooleanSupplier done) {
        // Advances the clock while polling the condition; every wait in these tests shares this
        // 10000 bound.
        Host.waitWithClock(done, 10000);
    }

    /** The popup window the SDK added over the activity, or null. */
    private View popup() {
        return Host.window(activity, OverlayView.class);
    }

    @Test
    public void bannerShowsTheServersAdReportsItsImpressionAndItsClick() {
        TnkBanner banner = new TnkBanner();
        banner.loadAd(activity, Map.of("placement_id", "tnk-banner-1", "pub_id", "tnk-pub-1"), recorder);
        waitFor(() -> events.contains("loaded"));
        // Attached only after the load callback; the impression wait that follows depends on the
        // view being in a visible window.
        container.addView(banner.getAdView(), new FrameLayout.LayoutParams(-1, -2));
        waitFor(() -> TnkAdServer.events.contains("impression Go Tsumego Pro"));

        ImageView image = Host.find(banner.getAdView(), ImageView.class);
        assertEquals(640, image.getDrawable().getIntrinsicWidth());
        assertTrue(TnkAdServer.events.contains("requestAd tnk-banner-1"));
        waitFor(() -> TnkAdServer.events.contains("track {ad=1001, on=impression}"));
        image.performClick();
        waitFor(() -> TnkAdServer.events.contains("track {ad=1001, on=click}"));
        // The banner adapter reports neither an impression nor a paid event to the listener, only
        // the load and the click.
        assertEquals(List.of("loaded", "clicked"), events);
        // The click opens the ad's link, so the last intent the host started carries the click
        // URL.
        assertEquals("https://ads.tnk.example/pub/click?ad=1001&evt=0&pkg=com.solterio.gopro",
                String.valueOf(Host.started.get(Host.started.size() - 1).getData()));
    }

    @Test
    public void interstitialShowsItsPopupReportsItsClickAndCloses() {
        TnkInterstitialAd interstitial = new TnkInterstitialAd();
        interstitial.loadAd(activity, Map.of("placement_id", "tnk-inters-1", "ecpm", "2.5"), recorder);
        waitFor(() -> events.contains("loaded"));
        interstitial.show();
        waitFor(() -> TnkAdServer.events.contains("impression Go Club Season Pass"));

        View popup = popup();
        // Right after the impression the popup offers only the call to action; a Close button is
        // appended later, hence the wait on its text.
        assertEquals("Rated games every day | Join", Host.texts(popup));
        waitFor(() -> Host.texts(popup).endsWith(" | Close"));
        assertEquals("Rated games every day | Join | Close", Host.texts(popup));
        Host.withText(popup, "Join").performClick();
        waitFor(() -> events.contains("clicked"));
        Host.withText(popup, "Close").performClick();
        waitFor(() -> events.contains("closed") && TnkAdServer.events.contains("track {ad=2001, on=close}"));
        // Impression and paid event reach the listener before the click, and closing both notifies
        // the listener and is tracked on the server.
        assertEquals(List.of("loaded", "impression", "paid 2.5", "clicked", "closed"), events);
        // Once closed, no overlay window is left over the activity.
        assertNull(popup());
    }

    @Test
    public void rewardedGrantsTheRewardOnceTheServerVerifiesTheVideo() {
        TnkRewardedAd rewarded = new TnkRewardedAd();
        rewarded.loadAd(activity, Map.of("placement_id", "tnk-reward-1", "ecpm", "4.0"), recorder);
        waitFor(() -> events.contains("loaded"));
        rewarded.show();
        waitFor(() -> TnkAdServer.events.contains("impression Go Lessons Video"));

        VideoView video = Host.find(popup(), VideoView.class);
        // The video view plays from a file that exists on disk, not from a remote URL.
        assertTrue(new File(shadowOf(video).getVideoPath()).isFile());
        // Stands in for the video playing to its end; the reward only follows once the server has
        // logged its "event 100" entry for this ad.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        waitFor(() -> events.contains("rewarded"));
        assertTrue(TnkAdServer.events.contains("event 100 Go Lessons Video"));
        Host.withText(popup(), "Close").performClick();
        waitFor(() -> events.contains("closed"));
        assertEquals(List.of("loaded", "impression", "paid 4.0", "rewarded", "closed"), events);
    }

    @Test
    public void refusalsReachTheAdaptersAsErrorsWithTheSdksReason() throws Exception {
        // Written into the copy of the stub data that StubServers.useCopyOfData returns, turning
        // this placement into a server-side refusal.
        Files.writeString(new File(StubServers.useCopyOfData(), "tnk/placements/tnk-paused.json").toPath(), "{\"error\": \"placement paused\"}");
        // Needed for the failure reasons to reach Host.events, which the log assertions read.
        ADXLogUtil.setLogEnable(true);
        TnkInterstitialAd interstitial = new TnkInterstitialAd();
        // Showing before any load must add no callback, or events would not equal exactly three
        // errors below.
        interstitial.show();
        // No placement_id: the banner fails without contacting the server, since the server sees
        // only the two requestAd calls below.
        new TnkBanner().loadAd(activity, Map.of("pub_id", "tnk-pub-1"), recorder);
        new TnkRewardedAd().loadAd(activity, Map.of("placement_id", "tnk-unknown"), recorder);
        interstitial.loadAd(activity, Map.of("placement_id", "tnk-paused"), recorder);
        // Three errors are expected: the banner without a placement_id, the unknown placement, and
        // the paused one.
        waitFor(() -> events.size() == 3);

        assertEquals(List.of("error", "error", "error"), events);
        assertTrue(Host.events.contains("[ad] [Tnk][RewardedAd] Failure, The placement id is not registered."));
        assertTrue(Host.events.contains("[ad] [Tnk][InterstitialAd] Failure, A system error occurred."));
        // Compared as a set because the two failing loads may reach the server in either order.
        assertEquals(Set.of("requestAd tnk-unknown", "requestAd tnk-paused"), Set.copyOf(TnkAdServer.events));
        assertNull(popup());
    }

    @Test
    public void nativeAdFillsTheAppsViewsAndAFeedAdShowsInItsView() {
        List<String> sdk = new ArrayList<>();
        AdListener listener = new AdListener() {
            public void onLoad(AdItem item) { sdk.add("load " + item.getClass().getSimpleName()); }
            public void onShow(AdItem item) { sdk.add("show"); }
            public void onClick(AdItem item) { sdk.add("click"); }
            public void onError(AdItem item, AdError error) { sdk.add("error " + error); }
        };
        LinearLayout layout = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(1);
        TextView cta = new TextView(activity);
        cta.setId(2);
        FrameLayout link = new FrameLayout(activity);
        link.setId(3);
        layout.addView(title);
        layout.addView(cta);
        layout.addView(link, new LinearLayout.LayoutParams(200, 100));
        container.addView(layout);
        NativeLayoutSpec spec = new NativeLayoutSpec();
        // Ids 1, 2 and 3 select the three views made above; only the cta view (id 2) is listed as
        // clickable.
        spec.ready = spec.hasCloseView = spec.hasCtaText = true;
        spec.closeViewId = 1;
        spec.ctaTextId = 2;
        spec.linkContainerId = 3;
        spec.clickViewIds = List.of(2);
        NativeAdItem item = new NativeAdItem(activity, "tnk-native-1", listener);
        // The layout is bound before load so the SDK fills the app's own views instead of building
        // its own.
        item.bind(layout, spec);
        item.load();
        waitFor(() -> TnkAdServer.events.contains("impression Tsumego Daily"));

        assertEquals("A new problem every morning", title.getText().toString());
        // The link container receives one ImageView whose image is 400 wide.
        assertEquals(400, ((ImageView) link.getChildAt(0)).getDrawable().getIntrinsicWidth());
        cta.performClick();
        waitFor(() -> TnkAdServer.events.contains("track {ad=4001, on=click}"));
        assertEquals("https://ads.tnk.example/pub/click?ad=4001&evt=0&pkg=com.solterio.daily",
                String.valueOf(Host.started.get(Host.started.size() - 1).getData()));

        FeedAdView feed = new FeedAdView(activity, "tnk-feed-1");
        feed.setListener(listener);
        container.addView(feed, new FrameLayout.LayoutParams(-1, -2));
        feed.load();
        waitFor(() -> TnkAdServer.events.contains("impression Go Books"));
        // The native item's load, show and click come first, then the feed's load; by the time the
        // feed's impression reaches the server, no second show has been recorded.
        assertEquals(List.of("load NativeAdItem", "show", "click", "load FeedAdView"), sdk);
        assertEquals(640, Host.find(feed, ImageView.class).getDrawable().getIntrinsicWidth());

        NativeAdItem again = new NativeAdItem(activity, "tnk-native-1", listener);
        again.bind(layout, spec);
        again.load();
        // Waits for a second impression of the same ad, counted by exact match.
        waitFor(() -> TnkAdServer.events.stream().filter("impression Tsumego Daily"::equals).count() == 2);
        // Loading again into the same layout replaces the image in the link container rather than
        // adding a second one.
        assertEquals(1, link.getChildCount());
    }

    @Test
    public void aBannerWhoseLoadFailedWhileHiddenLoadsAgainWhenItsWindowComesBack() throws Exception {
        File placement = new File(StubServers.useCopyOfData(), "tnk/placements/tnk-later.json");
        // The first load is refused, so the banner starts in its failed state.
        Files.writeString(placement.toPath(), "{\"error\": \"placement paused\"}");
        List<String> sdk = new ArrayList<>();
        BannerAdView banner = new BannerAdView(activity, "tnk-later");
        banner.setListener(new AdListener() {
            public void onLoad(AdItem ad) { sdk.add("load"); }
            public void onError(AdItem ad, AdError error) { sdk.add("error"); }
        });
        container.addView(banner, new FrameLayout.LayoutParams(-1, -2));
        banner.load();
        waitFor(() -> sdk.contains("error"));
        // Hidden before the placement file is swapped, so the new load can only come from the
        // window becoming visible again.
        banner.dispatchWindowVisibilityChanged(View.GONE);
        // The placement now holds banner-1's data, which is why the impression tracked afterwards
        // is for ad 1001.
        Files.copy(new File(placement.getParentFile(), "tnk-banner-1.json").toPath(), placement.toPath(), StandardCopyOption.REPLACE_EXISTING);
        banner.dispatchWindowVisibilityChanged(View.VISIBLE);
        waitFor(() -> sdk.contains("load") && TnkAdServer.events.contains("track {ad=1001, on=impression}"));
        // Exactly one error and then one load: the SDK did not retry while the window was gone.
        assertEquals(List.of("error", "load"), sdk);
    }

    @Test
    public void anInterstitialThatCannotShowOnAFinishingActivityCanLoadAgain() {
        List<String> sdk = new ArrayList<>();
        InterstitialAdItem item = new InterstitialAdItem(activity, "tnk-inters-1", new AdListener() {
            public void onLoad(AdItem ad) { sdk.add("load"); }
            public void onError(AdItem ad, AdError error) { sdk.add("error " + error); }
        });
        item.load();
        waitFor(() -> sdk.contains("load"));
        activity.finish();
        // Showing on a finishing activity reports FAIL_FINISHED_ACTIVITY through onError; the load
        // that follows must still succeed, giving three listener calls.
        item.show();
        item.load();
        waitFor(() -> sdk.size() == 3);
        assertEquals(List.of("load", "error " + AdError.FAIL_FINISHED_ACTIVITY, "load"), sdk);
    }
}
