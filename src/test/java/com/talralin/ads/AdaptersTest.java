/*
 * Robolectric tests for the native-interstitial adapters (AdMob, Ad Manager, AdFit and AppLovin)
 * and for NewsBannerAd. Each test hands a canned ad or feed to a serve method, loads the adapter
 * through loadAd with a listener that records each callback in order, then shows the ad and clicks
 * its views. Assertions compare the recorded event list, the texts of the shown dialog and the
 * request sent. Tests that change static consent or request settings restore them in finally.
 */
package com.talralin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLoader;
import com.talralin.ads.adapter.AdFitNativeInterstitialAd;
import com.talralin.ads.adapter.AdManagerNativeInterstitialAd;
import com.talralin.ads.adapter.AdMobNativeInterstitialAd;
import com.talralin.ads.adapter.AppLovinNativeInterstitialAd;
import com.talralin.ads.common.ADXGdprManager;
import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.ICustomEventListener;
import com.talralin.ads.common.IntersCustomEvent;
import com.talralin.gdpr.ADXGDPR;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.applovin.sdk.AppLovinSdk;
import com.solterio.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Written by the listener and cleared by load, so the list after show starts with the load's
     * own events.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /** The listener the mediation hands an interstitial adapter, writing down each callback. */
    private final ICustomEventListener listener = new ICustomEventListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdError() { events.add("error"); }
        public void onAdImpression() { events.add("impression"); }
        public void onPaidEvent(double ecpm) { events.add("paid " + ecpm); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdFailedToShow() { events.add("failed to show"); }
    };

    @Before
    public void setUp() throws Exception {
        Host.boot();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs the main looper's queued tasks so that posted callbacks fire before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The context is typed Object so that tests can pass null. The returned list is the live
     * events list, which later callbacks keep extending.
     */
    private List<String> load(IntersCustomEvent adapter, Object context, Map<String, String> params) {
        events.clear();
        adapter.loadAd((android.content.Context) context, params, listener);
        idle();
        return events;
    }

    @Test
    public void googleNativeInterstitialsShowTheirAssetsAndReportEachEvent() {
        for (IntersCustomEvent adapter : new IntersCustomEvent[] {new AdMobNativeInterstitialAd(), new AdManagerNativeInterstitialAd()}) {
            // Arguments: headline, body, icon, image, call to action and a value the test expects
            // to be reported as paid 2.5.
            AdLoader.serve(new NativeAd("Go Pro", "Daily puzzles", new ColorDrawable(0xFF2E5E4E), new ColorDrawable(0xFFD4A017), "Install", 2500));
            assertEquals(List.of("loaded"), load(adapter, activity, Map.of("adunit_id", "ca-app-pub-0000/1")));
            adapter.show();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Host.texts joins the dialog's texts with " | ", ending with the close button's
            // ad_close label.
            assertEquals("Go Pro | Daily puzzles | Install | " + activity.getString(R.string.ad_close), Host.texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.ad_cta).performClick();
            dialog.findViewById(R.id.btn_close_ad).performClick();
            idle();
            // Paid and impression are reported on show, before the click; closing reports closed
            // last.
            assertEquals(List.of("loaded", "paid 2.5", "impression", "clicked", "closed"), events);
        }
    }

    @Test
    public void googleNativeInterstitialsKeepTheAppsSettingsAskNonPersonalisedAdsWhenConsentIsDeniedAndShowWithoutAnIcon() {
        // Consent and the request configuration are static, so they must be reset in finally.
        ADXGdprManager.consent = ADXGDPR.ADXConsentState.ADXConsentStateDenied;
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE).build());
        try {
            for (IntersCustomEvent adapter : new IntersCustomEvent[] {new AdMobNativeInterstitialAd(), new AdManagerNativeInterstitialAd()}) {
                // The icon is null here, and the ad must still load and show.
                AdLoader.serve(new NativeAd("Go Pro", "Daily puzzles", null, new ColorDrawable(0xFFD4A017), "Install", 2500));
                assertEquals(List.of("loaded"), load(adapter, activity, Map.of("adunit_id", "ca-app-pub-0000/1")));
                // With consent denied, the last request asks for non-personalised ads through
                // npa=1 in the AdMob network extras.
                assertEquals("1", AdLoader.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
                // The adapter must not overwrite the child-directed tag the app set.
                assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
                adapter.show();
                idle();
                // The ad is never clicked or closed, so only three events are recorded.
                assertEquals(List.of("loaded", "paid 2.5", "impression"), events);
            }
        } finally {
            ADXGdprManager.consent = ADXGDPR.ADXConsentState.ADXConsentStateNotRequired;
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        }
    }

    @Test
    public void theAdFitNativeInterstitialShowsItsAdAndReportsEachEvent() {
        AdFitNativeInterstitialAd adapter = new AdFitNativeInterstitialAd();
        AdFitNativeAdLoader.serve(new AdFitNativeAdBinder("Kakao Go", new ColorDrawable(0xFF2E5E4E), new ColorDrawable(0xFF3E9E5C), "Play"));
        // The adapter reads app_code, ecpm and test_mode; the ecpm of 1.5 is what the paid event
        // reports.
        assertEquals(List.of("loaded"), load(adapter, activity, Map.of("app_code", "DAN-0001", "ecpm", "1.5", "test_mode", "true")));
        adapter.show();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kakao Go | Play | " + activity.getString(R.string.ad_close), Host.texts(dialog.getWindow().getDecorView()));
        // Clicking the headline counts as an ad click.
        dialog.findViewById(R.id.ad_headline).performClick();
        dialog.findViewById(R.id.btn_close_ad).performClick();
        idle();
        // For AdFit, impression comes before paid, the reverse of the Google adapters' order.
        assertEquals(List.of("loaded", "impression", "paid 1.5", "clicked", "closed"), events);
    }

    @Test
    public void theAppLovinNativeInterstitialLoadsThroughTheSdkWhichHoldsTheRequestWithoutAKey() throws Exception {
        // Logging must be on for the adapter's "Load" line to reach ShadowLog under the ADX tag.
        ADXLogUtil.setLogEnable(true);
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);
        AppLovinNativeInterstitialAd adapter = new AppLovinNativeInterstitialAd();
        List<String> result = load(adapter, activity, Map.of("zone_id", "0123456789abcdef"));
        // Waits, with 30000 as the limit, for the SDK to log that the load came before it was
        // initialised.
        Host.waitFor(() -> ShadowLog.getLogsForTag("AppLovinSdk").stream()
                .anyMatch(l -> l.msg.contains("Attempted to load ad before SDK initialization")), 30000);
        assertTrue(ShadowLog.getLogsForTag("ADX").stream().anyMatch(l -> l.msg.equals("[AppLovin][NativeInterstitialAd] Load")));
        // No callback fired, so the request is neither loaded nor failed.
        assertEquals(List.of(), result);
        adapter.destroy();
        ADXLogUtil.setLogEnable(false);
    }

    @Test
    public void adaptersRefuseAMissingUnitIdOrContextOrANonActivityAndReportNoFill() {
        IntersCustomEvent[] adapters = {new AdMobNativeInterstitialAd(), new AdManagerNativeInterstitialAd(),
                new AdFitNativeInterstitialAd(), new AppLovinNativeInterstitialAd()};
        for (IntersCustomEvent adapter : adapters) {
            assertEquals(List.of("error"), load(adapter, activity, Map.of()));
            // Both unit keys are present here, so the null context alone must cause the error.
            assertEquals(List.of("error"), load(adapter, null, Map.of("adunit_id", "u", "app_code", "u")));
            // An Application context is not an Activity, and the adapter must report an error.
            assertEquals(List.of("error"), load(adapter, RuntimeEnvironment.getApplication(), Map.of("adunit_id", "u", "app_code", "u")));
        }
        // A complete request for AdMob, and for AdFit below, reports error; the test name calls
        // this no fill.
        assertEquals(List.of("error"), load(adapters[0], activity, Map.of("adunit_id", "ca-app-pub-0000/1")));
        assertEquals(List.of("error"), load(adapters[2], activity, Map.of("app_code", "DAN-0001")));
    }

    @Test
    public void theNewsBannerShowsTheFeedBesideTheBannerOrReportsThatThereIsNone() {
        List<String> news = new ArrayList<>();
        NewsBannerAd.NewsBannerListener newsListener = new NewsBannerAd.NewsBannerListener() {
            public void onAdLoaded() { news.add("loaded"); }
            public void onAdError(int errorCode) { news.add("error " + errorCode); }
            public void onAdClicked() { news.add("clicked"); }
            public void onNewsClicked() { news.add("news clicked"); }
        };
        NewsViewBinder binder = new NewsViewBinder.Builder(R.layout.news_banner_view).setBannerId(R.id.news_banner)
                .setNewsIconId(R.id.news_icon).setNewsTitleId(R.id.news_title).build();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        BannerAd.serveNewsFeed(new NewsFeed("Tsumego of the week", "https://news.solterio.example/week"));
        // The news banner draws into the container given here, using the binder's layout and ids.
        NewsBannerAd banner = new NewsBannerAd(activity, "news-unit", AdConstants.BANNER_AD_SIZE.BANNER_320x50, binder, container);
        banner.setNewsBannerListener(newsListener);
        banner.loadAd();
        idle();
        // The container shows the feed title next to the banner's "AD" text.
        assertEquals("Tsumego of the week | AD", Host.texts(container));
        // Clicking the title opens the feed's URL in a started activity.
        container.findViewById(R.id.news_title).performClick();
        assertEquals(Uri.parse("https://news.solterio.example/week"), shadowOf(activity).getNextStartedActivity().getData());
        container.findViewById(R.id.news_icon).performClick();
        ((FrameLayout) container.findViewById(R.id.news_banner)).getChildAt(0).performClick();
        assertEquals(List.of("loaded", "news clicked", "news clicked", "clicked"), news);

        news.clear();
        // With no feed served, loadAd must report error 204 and nothing else.
        BannerAd.serveNewsFeed(null);
        NewsBannerAd empty = new NewsBannerAd(activity, "news-unit", AdConstants.BANNER_AD_SIZE.BANNER_320x50, binder, new FrameLayout(activity));
        empty.setNewsBannerListener(newsListener);
        empty.loadAd();
        idle();
        assertEquals(List.of("error 204"), news);
    }
}
