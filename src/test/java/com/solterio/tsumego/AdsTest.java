/*
 * Robolectric tests for the game's ad integration, run against stub servers through the Host
 * helper. They cover banner setup and removal after a login, a config flag that turns ads off, the
 * interstitial's show and reload cycle, and key and store rewards reported back to the page. setUp
 * boots the app, and each test launches MainActivity with start(). The page side is observed
 * through Host.urls, the JavaScript URLs loaded into the WebView, and ad callbacks through
 * Host.events. Page requests are simulated by navigating the WebView to solterio: scheme URLs.
 */
package com.solterio.tsumego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetra.libadx.adx2.Adx2;
import com.dalvetra.libbilling.shop.ShopActivity;
import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Prefixes of the JavaScript calls that report reward results. Each is followed by a quoted
     * comma-separated result and a closing parenthesis, as in '0,true,0000, B:2').
     */
    private static final String KEY_REWARD = "javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_AD_EARNED_REWARD_KEY',";
    private static final String STORE_REWARD = "javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_AD_EARNED_REWARD_STORE',";
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = Host.boot();
    }

    /**
     * This is kept out of setUp so a test can change stub data before the game starts, as
     * aFlagWithAdsOffStartsNone does.
     */
    private void start() throws Exception {
        main = Host.<MainActivity>startGame(Host.launcherIntent(null)).get();
    }

    /**
     * Checks that the latest dialog is the ad by its text starting with "AD ", closes it by
     * clicking the content's first child, and then lets queued work finish.
     */
    private static void closeAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ad.getWindow().getDecorView()).startsWith("AD "));
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Host.settle();
    }

    /** Waits for the app to load a URL that starts with prefix, and returns the last such URL. */
    private static String waitForUrl(String prefix) {
        // The reduce keeps the last match, so repeated calls return the newest matching URL.
        Host.waitFor(() -> Host.urls.stream().anyMatch(u -> u.startsWith(prefix)), 20000);
        return Host.urls.stream().filter(u -> u.startsWith(prefix)).reduce((a, b) -> b).get();
    }

    @Test
    public void adxStartsTheBannerUntilAPrimeUserLogsIn() throws Exception {
        start();
        assertNotNull(Adx2.instance);
        View banner = main.findViewById(com.dalvetra.libadx.R.id.banner);
        // The banner sits directly in the main container, and the WebView's bottom margin of 50
        // leaves room for it. After the login URL with remove_banner_ad=1, the banner is destroyed
        // and hidden and the margin goes back to 0.
        assertTrue(banner.getParent() == main.findViewById(com.dalvetra.commonlibrary.R.id.main_container));
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) main.mWebView.getLayoutParams();
        assertEquals(50, margins.bottomMargin);
        assertTrue(Host.events.contains("[ad] banner onAdLoaded"));
        assertEquals(1, ((ViewGroup) banner).getChildCount());

        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn?remove_banner_ad=1");
        assertTrue(Host.events.contains("[ad] banner destroyed"));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, margins.bottomMargin);
    }

    @Test
    public void aBannerCanComeBackAndAdxCallsAfterTheActivityWentCrashNothing() throws Exception {
        start();
        Host.navigate(main.mWebView, "solterio://SuccessfulLogIn?remove_banner_ad=1");
        // OnBannerADInit(false) brings the banner back after the login removed it.
        main.OnBannerADInit(false);
        Host.settle();
        View banner = main.findViewById(com.dalvetra.libadx.R.id.banner);
        assertEquals(1, ((ViewGroup) banner).getChildCount());
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Init, then onDestroy, then InitBannerAd on the same activity must not crash, and must
        // build a new banner view with one child.
        Adx2.shared().Init(main);
        Adx2.shared().onDestroy();
        Host.settle();
        Adx2.shared().InitBannerAd(main);
        Host.settle();
        assertNotSame(banner, main.findViewById(com.dalvetra.libadx.R.id.banner));
        assertEquals(1, ((ViewGroup) main.findViewById(com.dalvetra.libadx.R.id.banner)).getChildCount());
    }

    @Test
    public void aFlagWithAdsOffStartsNone() throws Exception {
        File cfg = new File(StubServers.useCopyOfData(), "download.baduk-service.example/mobile/down_korea/service/cfg/MobileService_ts_aos.cfg");
        // Changing the first FLAG digit from 1 to 0 in a copy of the stub config turns ads off,
        // and the launch URL then carries FLAG=0111.
        String text = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8).replace("/FLAG [1111]", "/FLAG [0111]");
        Files.write(cfg.toPath(), text.getBytes(StandardCharsets.UTF_8));
        start();
        assertTrue(Host.urls.stream().anyMatch(u -> u.contains("index.html?FLAG=0111&")));
        assertNull(Adx2.instance);
        assertNull(main.findViewById(com.dalvetra.libadx.R.id.banner));
        // The recorded URL count shows that the ad requests below load nothing new, and no [ad]
        // event appears.
        int shown = Host.urls.size();
        Host.navigate(main.mWebView, "solterio://ReqShowIntersAD");
        Host.navigate(main.mWebView, "solterio://ReqShowRewardADKey?sType=1&incRollBook=2");
        Host.settle();
        assertEquals(shown, Host.urls.size());
        assertTrue(Host.events.stream().noneMatch(e -> e.startsWith("[ad]")));
    }

    @Test
    public void theInterstitialShowsAndReloadsOrTellsThePageItIsNotReady() throws Exception {
        start();
        Host.navigate(main.mWebView, "solterio://ReqShowIntersAD");
        assertTrue(Host.events.contains("[ad] adx-tsumego-interstitial onAdImpression"));
        // A second request while the first interstitial is showing gets the NOT_READY reply
        // instead of a new ad.
        Host.navigate(main.mWebView, "solterio://ReqShowIntersAD");
        assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_AD_INTER_SHOW_BUT_NOT_READY','')", Host.lastUrl());
        closeAd();
        assertTrue(Host.events.contains("[ad] adx-tsumego-interstitial onAdClosed"));
        int loads = (int) Host.events.stream().filter(e -> e.equals("[ad] adx-tsumego-interstitial onAdLoaded")).count();
        // At least two loads are expected: the initial one and the reload after closing.
        assertTrue(loads >= 2);
    }

    @Test
    public void aKeyRewardIsEarnedWithItsTokenEvenWithoutALoadedAd() throws Exception {
        start();
        Host.navigate(main.mWebView, "solterio://ReqShowRewardADKey?sType=1&incRollBook=2");
        // The reward is earned even with no ad shown, and the reply carries the incRollBook value
        // as B:2. The server request must hold the device id, the fixed S and T fields, B, and the
        // gTime and gCustom fields.
        assertEquals(KEY_REWARD + "'0,true,0000, B:2')", waitForUrl(KEY_REWARD));
        String request = StubServers.requests.stream().filter(r -> r.contains("setKeyReward.php")).findFirst().get();
        assertTrue(request, request.startsWith("GET https://api.gohub.example/client/mobile/adxtsumego/setKeyReward.php?"));
        for (String field : new String[] {"K=" + Host.DEVICE_ID, "S=12", "T=AOS_Key_Reward", "B=2", "gTime=", "gCustom="}) {
            assertTrue(request, request.contains(field));
        }

        // The second request finds no loaded ad and shows the NO_ADS toast, but still reports the
        // reward with B:3.
        Host.navigate(main.mWebView, "solterio://ReqShowRewardADKey?sType=1&incRollBook=3");
        assertTrue(Host.toasts.contains(app.getString(com.dalvetra.commonlibrary.R.string.NO_ADS)));
        waitForUrl(KEY_REWARD + "'0,true,0000, B:3')");
    }

    @Test
    public void aKeyRewardWithoutAReplyTellsThePage() throws Exception {
        start();
        // Throwing from the stub route makes the server call fail, so the page gets false with
        // code 9999 and the connection message.
        StubServers.route("/client/mobile/adxtsumego/setKeyReward.php", form -> {
            throw new IllegalStateException("down");
        });
        Host.navigate(main.mWebView, "solterio://ReqShowRewardADKey?sType=1&incRollBook=2");
        assertEquals(KEY_REWARD + "'0,false,9999,api server connection null : empty string')", waitForUrl(KEY_REWARD));
    }

    @Test
    public void theShopsRewardButtonEarnsAStoreRewardOnceEveryFiveMinutes() throws Exception {
        start();
        Host.navigate(main.mWebView, "solterio://Shop?cntMemo=0");
        // Navigating to Shop queues a ShopActivity intent, which is launched here from the last
        // started intent.
        ShopActivity shop = Host.<ShopActivity>launch(Host.started.get(Host.started.size() - 1)).get();
        Host.settle();
        Button reward = shop.findViewById(com.dalvetra.libbilling.R.id.ad_get_key_button);
        reward.performClick();
        assertEquals(STORE_REWARD + "'0,true,0000,')", waitForUrl(STORE_REWARD));
        // After a reward, the button shows a countdown of 04:xx or 05:xx and the remaining count
        // reads 1/5.
        Host.waitFor(() -> reward.getText().toString().matches("0[45]:\\d\\d"), 5000);
        assertEquals("1/5", ((TextView) shop.findViewById(com.dalvetra.libbilling.R.id.ad_remain_count)).getText().toString());

        // A direct store reward call right afterwards shows the NO_ADS toast. After the ad is
        // closed, the next call is refused with false and code 1000 within the five-minute wait.
        main.OnShowRewardADStore("5");
        Host.poll();
        assertTrue(Host.toasts.contains(app.getString(com.dalvetra.commonlibrary.R.string.NO_ADS)));
        closeAd();
        main.OnShowRewardADStore("5");
        waitForUrl(STORE_REWARD + "'0,false,1000,')");
    }

    @Test
    public void aStoreRewardReplyThatIsNotJsonIsShownInTheShop() throws Exception {
        start();
        // A reply that is not JSON ends up as a toast beginning with the reply text, and no store
        // reward result is sent to the page.
        StubServers.route("/client/mobile/adxtsumego/setStoreReward.php", form -> "<html>busy</html>");
        Host.navigate(main.mWebView, "solterio://Shop?cntMemo=0");
        Host.launch(Host.started.get(Host.started.size() - 1));
        Host.settle();
        main.OnShowRewardADStore("5");
        Host.waitFor(() -> Host.toasts.stream().anyMatch(t -> t.startsWith("Value <html>busy")), 20000);
        assertFalse(Host.urls.stream().anyMatch(u -> u.startsWith(STORE_REWARD)));
    }
}
