/*
 * The README's adapter example (mvn test -Dtest=AdapterExample): it plays the ADX mediation
 * core's part and no more. It creates each network adapter, calls loadAd(context, params,
 * listener) with the params the adapter reads, then show(), clicks the ad and closes it, and
 * prints each callback; the news banner is loaded with and without a news feed. The stand-in ad
 * SDKs are handed an ad's assets, as their servers would send them; AppLovin is the real SDK. The
 * Tnk adapters run the in-tree Tnk SDK against the stand-in Tnk ad server (TnkAdServer) and its
 * placements under stubs/data/tnk; the example shows the banner in a layout, clicks it, and plays
 * the rewarded video to its end. A PNG of each dialog shown, and of the Tnk banner and
 * interstitial, is saved under target/screens.
 */
package com.solterio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.talralin.ads.BannerAd;
import com.talralin.ads.NewsBannerAd;
import com.talralin.ads.NewsFeed;
import com.talralin.ads.NewsViewBinder;
import com.talralin.ads.adapter.AdFitNativeInterstitialAd;
import com.talralin.ads.adapter.AdManagerNativeInterstitialAd;
import com.talralin.ads.adapter.AdMobNativeInterstitialAd;
import com.talralin.ads.adapter.AppLovinNativeInterstitialAd;
import com.talralin.ads.common.AdConstants;
import com.talralin.ads.adapter.TnkBanner;
import com.talralin.ads.adapter.TnkInterstitialAd;
import com.talralin.ads.adapter.TnkRewardedAd;
import com.talralin.ads.common.BCustomEventListener;
import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.RCustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.tnkfactory.ad.pub.ui.OverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdapterExample {
    private Activity activity;
    private boolean loaded;
    private boolean failed;

    /** The listener the mediation hands each kind of adapter, printing each callback. */
    private class Printing implements ICustomEventListener, BCustomEventListener, RCustomEventListener {
        private final String name;

        Printing(String name) {
            this.name = name;
        }

        public void onAdLoaded() { loaded = true; System.out.println("[" + name + "] onAdLoaded"); }
        public void onAdError() { failed = true; System.out.println("[" + name + "] onAdError"); }
        public void onAdImpression() { System.out.println("[" + name + "] onAdImpression"); }
        public void onPaidEvent(double ecpm) { System.out.println("[" + name + "] onPaidEvent " + ecpm); }
        public void onAdClicked() { System.out.println("[" + name + "] onAdClicked"); }
        public void onAdClosed() { System.out.println("[" + name + "] onAdClosed"); }
        public void onAdFailedToShow() { System.out.println("[" + name + "] onAdFailedToShow"); }
        public void onAdRewarded() { System.out.println("[" + name + "] onAdRewarded"); }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Host.poll();
    }

    /** Loads the adapter; if it loaded, shows it, saves the dialog, clicks its CTA and closes it. */
    private void run(String name, IntersCustomEvent adapter, Map<String, String> params, int clickId) throws Exception {
        System.out.println("[" + name + "] loadAd " + params);
        loaded = false;
        adapter.loadAd(activity, params, new Printing(name));
        idle();
        // An adapter that fails to load reports only onAdError, so it is neither shown nor
        // destroyed here.
        if (!loaded) {
            return;
        }
        adapter.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[" + name + "] shows: " + Host.texts(dialog.getWindow().getDecorView()));
        Host.screenshot(dialog.getWindow().getDecorView(), "adapter-" + name);
        dialog.findViewById(clickId).performClick();
        dialog.findViewById(R.id.btn_close_ad).performClick();
        idle();
        adapter.destroy();
    }

    @Test
    public void run() throws Exception {
        Host.echoing = true;
        Host.boot();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADXLogUtil.setLogEnable(true);

        AdLoader.serve(new NativeAd("Go Pro", "Daily life-and-death puzzles", new ColorDrawable(0xFF2E5E4E),
                new ColorDrawable(0xFFD4A017), "Install", 2500));
        run("AdMob", new AdMobNativeInterstitialAd(), Map.of("adunit_id", "ca-app-pub-0000000000000000/1"), R.id.ad_cta);
        AdLoader.serve(new NativeAd("Go Club", "Play rated games", new ColorDrawable(0xFF5B7FA6),
                new ColorDrawable(0xFF8FA3B8), "Open", 1800));
        run("AdManager", new AdManagerNativeInterstitialAd(), Map.of("adunit_id", "/0000/tsumego_native"), R.id.ad_cta);
        run("AdMob without fill", new AdMobNativeInterstitialAd(), Map.of("adunit_id", "ca-app-pub-0000000000000000/1"), R.id.ad_cta);
        AdFitNativeAdLoader.serve(new AdFitNativeAdBinder("Kakao Go Lessons", new ColorDrawable(0xFF3E9E5C),
                new ColorDrawable(0xFFF2C14E), "Learn"));
        run("AdFit", new AdFitNativeInterstitialAd(), Map.of("app_code", "DAN-0000000000", "ecpm", "1.5", "test_mode", "true"), R.id.ad_cta);

        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        AppLovinNativeInterstitialAd appLovin = new AppLovinNativeInterstitialAd();
        run("AppLovin", appLovin, Map.of("zone_id", "0123456789abcdef"), R.id.ad_cta);
        // AppLovin is the real SDK, so the sleep gives its work time to reach the log before the
        // looper idles and the log is read.
        Thread.sleep(1000);
        idle();
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("AppLovinSdk")) {
            if (line.type >= android.util.Log.INFO) {
                System.out.println("[AppLovin SDK] " + line.msg);
            }
        }
        appLovin.destroy();

        NewsViewBinder binder = new NewsViewBinder.Builder(R.layout.news_banner_view).setBannerId(R.id.news_banner)
                .setNewsIconId(R.id.news_icon).setNewsTitleId(R.id.news_title).build();
        for (NewsFeed feed : new NewsFeed[] {new NewsFeed("Tsumego of the week", "https://news.solterio.example/week"), null}) {
            System.out.println("[News] loadAd with feed " + (feed == null ? "none" : feed.getTitle() + " " + feed.getLink()));
            BannerAd.serveNewsFeed(feed);
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            NewsBannerAd news = new NewsBannerAd(activity, "adx-news-unit", AdConstants.BANNER_AD_SIZE.BANNER_320x50, binder, container);
            news.setNewsBannerListener(new NewsBannerAd.NewsBannerListener() {
                public void onAdLoaded() { System.out.println("[News] onAdLoaded"); }
                public void onAdError(int errorCode) { System.out.println("[News] onAdError " + errorCode); }
                public void onAdClicked() { System.out.println("[News] onAdClicked"); }
                public void onNewsClicked() { System.out.println("[News] onNewsClicked"); }
            });
            news.loadAd();
            idle();
            if (container.getChildCount() > 0) {
                System.out.println("[News] shows: " + Host.texts(container));
                Host.screenshot(activity.getWindow().getDecorView(), "adapter-News");
                container.findViewById(R.id.news_title).performClick();
                Host.poll();
            }
            news.destroy();
        }
        runTnk();
    }

    /** An adapter's loadAd, whichever listener type it takes. */
    private interface Loader {
        void loadAd(Context context, Map<String, String> params, Printing listener);
    }

    /** Loads a Tnk adapter and waits for its answer; true if it loaded. */
    private boolean loadTnk(String name, Loader adapter, Map<String, String> params) {
        System.out.println("[" + name + "] loadAd " + params);
        // Both flags are reset so that the wait ends on this load's answer, not on an earlier
        // adapter's.
        loaded = failed = false;
        adapter.loadAd(activity, params, new Printing(name));
        Host.waitWithClock(() -> loaded || failed, 10000);
        return loaded;
    }

    private static long impressions() {
        return TnkAdServer.events.stream().filter(event -> event.startsWith("impression")).count();
    }

    /** Shows a loaded Tnk ad, waits for the server to get its impression, prints what it shows and returns it. */
    private OverlayView showTnk(String name, Runnable show) {
        long before = impressions();
        show.run();
        Host.waitWithClock(() -> impressions() > before, 10000);
        OverlayView popup = Host.window(activity, OverlayView.class);
        System.out.println("[" + name + "] shows: " + Host.texts(popup));
        return popup;
    }

    private static void closeTnkPopup(OverlayView popup) {
        Host.withText(popup, "Close").performClick();
        Host.waitWithClock(() -> !popup.isAttachedToWindow(), 10000);
        Host.settle();
    }

    /** The Tnk adapters, against the stand-in Tnk ad server and the placements under stubs/data/tnk. */
    private void runTnk() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        TnkBanner banner = new TnkBanner();
        if (loadTnk("Tnk banner", banner::loadAd, Map.of("placement_id", "tnk-banner-1", "pub_id", "tnk-pub-1"))) {
            long before = impressions();
            container.addView(banner.getAdView(), new FrameLayout.LayoutParams(-1, -2));
            Host.waitWithClock(() -> impressions() > before, 10000);
            ImageView image = Host.find(banner.getAdView(), ImageView.class);
            System.out.println("[Tnk banner] shows: an image of " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight());
            Host.screenshot(activity.getWindow().getDecorView(), "adapter-TnkBanner");
            banner.impression();
            image.performClick();
            Host.settle();
        }
        banner.destroy();
        container.removeAllViews();

        TnkInterstitialAd interstitial = new TnkInterstitialAd();
        if (loadTnk("Tnk interstitial", interstitial::loadAd, Map.of("placement_id", "tnk-inters-1", "ecpm", "2.5"))) {
            OverlayView popup = showTnk("Tnk interstitial", interstitial::show);
            Host.screenshot(popup, "adapter-TnkInterstitial");
            Host.withText(popup, "Join").performClick();
            closeTnkPopup(popup);
        }

        TnkRewardedAd rewarded = new TnkRewardedAd();
        if (loadTnk("Tnk rewarded", rewarded::loadAd, Map.of("placement_id", "tnk-reward-1", "ecpm", "4.0"))) {
            OverlayView popup = showTnk("Tnk rewarded", rewarded::show);
            // The device's part: the video plays to its end.
            shadowOf(Host.find(popup, VideoView.class)).getOnCompletionListener().onCompletion(null);
            Host.waitWithClock(() -> TnkAdServer.events.stream().anyMatch(event -> event.startsWith("event 100")), 10000);
            Host.settle();
            closeTnkPopup(popup);
        }
    }
}
