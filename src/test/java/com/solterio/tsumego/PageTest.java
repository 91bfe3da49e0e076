package com.solterio.tsumego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvetra.commonlibrary.ActivityWebview;
import com.dalvetra.commonlibrary.EventActivity;
import com.dalvetra.commonlibrary.Main2Activity;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libbilling.CBilling;
import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric's runner shadows activities, dialogs, the package manager and WebViews, so their
 * recorded calls can be read back through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTest {
    /**
     * The event page that the PopAutoSystem.php list from the stubs leads to. It is compared with
     * the url extra of the started EventActivity and with the POST that activity makes, and it is
     * passed to OpenEventActivity once the popup has been closed for today.
     */
    private static final String EVENT_URL = "https://api.server.example/event/tsumego_winter.html";
    /**
     * Application returned by Host.boot; used for resource strings, shared preferences and the
     * shadow package manager.
     */
    private Application app;

    /** MainActivity, with what reaches OnAnalystics written down. */
    public static class RecordingMainActivity extends MainActivity {
        /**
         * Each data string in the order OnAnalystics received it; the test compares it as a whole
         * list, so both order and duplicates count.
         */
        final List<String> analytics = new ArrayList<>();

        /**
         * Records first and then calls super, so the app's own analytics handling still runs and
         * the value is kept even if that handling throws.
         */
        @Override
        public void OnAnalystics(String data) {
            analytics.add(data);
            super.OnAnalystics(data);
        }
    }

    /**
     * Boots the host before every test and keeps the Application it returns.
     */
    @Before
    public void setUp() throws Exception {
        app = Host.boot();
    }

    /**
     * Starts MainActivity from Host's launcher intent with no data URI and returns the created
     * activity; tests that need a deep link or a subclass call Host.startGame themselves.
     */
    private MainActivity startGame() throws Exception {
        return Host.<MainActivity>startGame(Host.launcherIntent(null)).get();
    }

    /**
     * Host.poll runs pending work first, so an intent started asynchronously is recorded before
     * the newest entry is read; with nothing started, get(size() - 1) is get(-1) and fails with an
     * index error.
     */
    private Intent lastStarted() {
        Host.poll();
        return Host.started.get(Host.started.size() - 1);
    }

    /**
     * Requires navigate to report true for pageUrl, then checks the action and data of the newest
     * started intent, with the data compared as a parsed Uri.
     */
    private void assertOpens(MainActivity activity, String pageUrl, String action, String data) {
        assertTrue(Host.navigate(activity.mWebView, pageUrl));
        Intent intent = lastStarted();
        assertEquals(action, intent.getAction());
        assertEquals(Uri.parse(data), intent.getData());
    }

    @Test
    public void appCommandsFromThePage() throws Exception {
        MainActivity activity = startGame();
        // The starting dialog is showing at launch and stays up until the page sends AppReady.
        Dialog starting = ShadowDialog.getLatestDialog();
        assertTrue(starting.isShowing());

        Host.navigate(activity.mWebView, "solterio://AppReady");
        assertFalse(starting.isShowing());
        // The toast puts the app, web and file versions on one line, then the pres and mres
        // parameters each on its own line as 'name : value'.
        Host.navigate(activity.mWebView, "solterio://ShowVersion?pres=p1&mres=m2");
        assertEquals("AppVer:171 | WebVer:1 | FileVer:1\npres : p1\nmres : m2", Host.toasts.get(Host.toasts.size() - 1));
        // SendHelpEmail builds an ACTION_SEND whose first EXTRA_EMAIL entry is the address and
        // whose selector carries a mailto: URI, which limits the chooser to apps that handle mail.
        Host.navigate(activity.mWebView, "solterio://SendHelpEmail?email=help@solterio.example");
        Intent mail = lastStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@solterio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(Uri.parse("mailto:"), mail.getSelector().getData());
        // Both counts are parsed from the query and stored on the BillingManager that
        // CBilling.shared() holds, which ShopTest reads as well.
        Host.navigate(activity.mWebView, "solterio://UpdateShopKeyCount?count=33");
        Host.navigate(activity.mWebView, "solterio://UpdateCntMemo?count=4");
        assertEquals(33, CBilling.shared().GetBillingManager().getKeyCount());
        assertEquals(4, CBilling.shared().GetBillingManager().getCntMemo());
        // Exit finishes the activity.
        Host.navigate(activity.mWebView, "solterio://Exit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksFromThePageOpenOtherApps() throws Exception {
        MainActivity activity = startGame();
        // A log command and an unknown command are both accepted without starting anything, so
        // Host.started keeps its size.
        int started = Host.started.size();
        assertTrue(Host.navigate(activity.mWebView, "solterio://SolterioMyLog?msg=hello"));
        assertTrue(Host.navigate(activity.mWebView, "solterio://NoSuchCommand?x=1"));
        assertEquals(started, Host.started.size());

        // popOpenBrowser URL-decodes its url parameter and opens the result with ACTION_VIEW.
        assertOpens(activity, "solterio://popOpenBrowser?url=https%3A%2F%2Fwww.solterio.example%2Fnews", Intent.ACTION_VIEW, "https://www.solterio.example/news");
        // market: and https links are passed on unchanged as ACTION_VIEW intents.
        assertOpens(activity, "market://details?id=com.example.go", Intent.ACTION_VIEW, "market://details?id=com.example.go");
        assertOpens(activity, "https://www.solterio.example/help", Intent.ACTION_VIEW, "https://www.solterio.example/help");
        String intentLink = "intent://open#Intent;scheme=gogame;package=com.example.go;end";
        assertOpens(activity, intentLink, Intent.ACTION_VIEW, "market://details?id=com.example.go");
        // After the package is installed with a launcher activity that resolves, the same link
        // opens the intent's own data: the gogame scheme with host open.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.go";
        shadowOf(app.getPackageManager()).installPackage(installed);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("com.example.go", "com.example.go.Main"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.go");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.go";
        info.activityInfo.name = "com.example.go.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        assertOpens(activity, intentLink, Intent.ACTION_VIEW, "gogame://open");

        // checkActivities(true) makes startActivity throw when no activity resolves. The next two
        // links must therefore be caught: navigate still returns true and the activity keeps
        // running.
        shadowOf(app).checkActivities(true);
        assertTrue(Host.navigate(activity.mWebView, "nosuchapp://open"));
        assertTrue(Host.navigate(activity.mWebView, "market://details?id=com.example.go"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void analyticsFromThePageReachTheTracker() throws Exception {
        // setClass changes the launch target to the recording subclass and keeps the launcher
        // intent's other fields.
        RecordingMainActivity activity = Host.<RecordingMainActivity>startGame(
                Host.launcherIntent(null).setClass(app, RecordingMainActivity.class)).get();
        // SolterioLog's data and FirebaseAnalytics's w parameter both reach OnAnalystics
        // URL-decoded, with %2C turned into a comma.
        Host.navigate(activity.mWebView, "solterio://SolterioLog?data=puzzle%2Csolved");
        Host.navigate(activity.mWebView, "solterio://FirebaseAnalytics?w=menu%2Cshop");
        assertEquals(List.of("puzzle,solved", "menu,shop"), activity.analytics);
    }

    @Test
    public void messagesToThePage() throws Exception {
        // Holds the controller rather than only the activity, so the lifecycle can be driven and
        // each pause and resume checked as a command to the page.
        ActivityController<MainActivity> controller = Host.startGame(Host.launcherIntent(null));
        MainActivity activity = controller.get();
        controller.pause();
        assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_STATE_PAUSE')", Host.lastUrl());
        controller.resume();
        assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_STATE_RESUME','1')", Host.lastUrl());
        // onKeyDown returns true, so Back is consumed and forwarded to the page as CMD_BACK_BUTTON
        // with an empty argument.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_BACK_BUTTON','')", Host.lastUrl());

        View banner = activity.findViewById(com.dalvetra.libadx.R.id.banner);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) activity.mWebView.getLayoutParams();
        // While the banner shows, the web view keeps a 50-pixel bottom margin.
        assertEquals(50, margins.bottomMargin);
        // What KeyboardHeightProvider reports: the display's height, the keyboard's, the orientation.
        activity.onKeyboardHeightChanged(470, 200, 1);
        // With keyboard height 200 the page gets '470,200,true', the banner is set to GONE and the
        // margin drops to 0. A later height of 0 brings back both the banner and the 50-pixel
        // margin.
        assertEquals("javascript:G_VAR.MAIN_APP.OnRecvFromMobile('CMD_MOBILE_KEYBOARD_VISIBILITY_CHANGED','470,200,true')", Host.lastUrl());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, margins.bottomMargin);
        activity.onKeyboardHeightChanged(470, 0, 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(50, margins.bottomMargin);
    }

    @Test
    public void anInAppPageShowsItsTitleAndGoesBackThroughItsHistory() throws Exception {
        MainActivity activity = startGame();
        // SolterioWebURL starts ActivityWebview; idx 1 selects the notice title, and the decoded
        // url is what the web view loads.
        Host.navigate(activity.mWebView, "solterio://SolterioWebURL?idx=1&url=https%3A%2F%2Fapi.server.example%2Fnotice.html");
        Intent intent = lastStarted();
        assertEquals(ActivityWebview.class.getName(), intent.getComponent().getClassName());
        ActivityWebview page = Host.<ActivityWebview>launch(intent).get();
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.title_notice),
                ((TextView) page.findViewById(com.dalvetra.commonlibrary.R.id.txtTitleName)).getText().toString());
        WebView webView = page.findViewById(com.dalvetra.commonlibrary.R.id.webView);
        assertEquals("https://api.server.example/notice.html", shadowOf(webView).getLastLoadedUrl());

        // With two history entries, the first back click calls goBack once and leaves the page
        // open; the second click finds nothing to go back to and finishes the page.
        shadowOf(webView).pushEntryToHistory("https://api.server.example/notice.html");
        shadowOf(webView).pushEntryToHistory("https://api.server.example/notice2.html");
        View back = page.findViewById(com.dalvetra.commonlibrary.R.id.btnBack);
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anInAppNewsPageCanBeClosedForTodayAndNeedsAUrl() throws Exception {
        startGame();
        String url = "https://api.server.example/news.html";
        // Built directly with Robolectric rather than through the page; idx 2 selects the news
        // title.
        ActivityWebview news = Robolectric.buildActivity(ActivityWebview.class,
                new Intent(app, ActivityWebview.class).putExtra("idx", 2).putExtra("url", url)).setup().get();
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.title_news),
                ((TextView) news.findViewById(com.dalvetra.commonlibrary.R.id.txtTitleName)).getText().toString());
        WebView webView = news.findViewById(com.dalvetra.commonlibrary.R.id.webView);
        // popCloseNoShowToday stores a JSON object under EVENT_ONCE_NEW that maps the page url to
        // CUtils.GetDayString(), with each slash escaped as \/, and then finishes the page.
        assertTrue(Host.navigate(webView, "solterio://popCloseNoShowToday"));
        assertEquals("{\"" + url.replace("/", "\\/") + "\":\"" + CUtils.GetDayString() + "\"}", CUtils.GetPrefString("EVENT_ONCE_NEW"));
        assertTrue(news.isFinishing());

        // With no url extra the page finishes at once.
        ActivityWebview empty = Robolectric.buildActivity(ActivityWebview.class,
                new Intent(app, ActivityWebview.class).putExtra("idx", 1)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void theEventPopupOpensOnTheFirstLogInAndCanBeClosedForToday() throws Exception {
        MainActivity activity = startGame();
        // At startup the game posts to PopAutoSystem.php, and SuccessfulLogIn opens the event from
        // the list it returns.
        assertTrue(StubServers.requests.contains("POST https://api.server.example/client/mobile/PopAutoSystem.php"));
        Host.navigate(activity.mWebView, "solterio://SuccessfulLogIn");
        Intent intent = lastStarted();
        // The EventActivity intent carries idx 0, the event url and empty appid, apppwd and
        // org_id.
        assertEquals("com.dalvetra.commonlibrary.EventActivity { appid= apppwd= idx=0 org_id= url=" + EVENT_URL + " }", Host.describe(intent));
        int started = Host.started.size();
        // A second SuccessfulLogIn starts nothing, so here the popup opens on the first log in
        // only.
        Host.navigate(activity.mWebView, "solterio://SuccessfulLogIn");
        assertEquals(started, Host.started.size());

        EventActivity event = Host.<EventActivity>launch(intent).get();
        // EventActivity POSTs appid and apppwd, both empty, to the event url.
        assertEquals("POST " + EVENT_URL + " appid=&apppwd=", Host.lastUrl());
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.title_notice_popup),
                ((TextView) event.findViewById(com.dalvetra.commonlibrary.R.id.txtTitleName)).getText().toString());
        WebView webView = event.findViewById(com.dalvetra.commonlibrary.R.id.webView);
        // popOpenBrowser inside the popup opens the link without closing the popup.
        assertTrue(Host.navigate(webView, "solterio://popOpenBrowser?url=https%3A%2F%2Fwww.solterio.example%2Fevent"));
        assertEquals(Uri.parse("https://www.solterio.example/event"), lastStarted().getData());
        assertFalse(event.isFinishing());
        // Closing for today finishes the popup, and OpenEventActivity then refuses the same url by
        // returning false.
        assertTrue(Host.navigate(webView, "solterio://popCloseNoShowToday"));
        assertTrue(event.isFinishing());
        assertFalse(activity.OpenEventActivity(0, EVENT_URL, "", "", ""));

        // On a fresh popup, a plain popClose finishes it.
        EventActivity again = Host.<EventActivity>launch(intent).get();
        Host.navigate(again.findViewById(com.dalvetra.commonlibrary.R.id.webView), "solterio://popClose");
        assertTrue(again.isFinishing());
    }

    @Test
    public void anEventListThatIsNotJsonIsReported() throws Exception {
        // Before the game starts, the PopAutoSystem.php reply in the directory that useCopyOfData
        // returns is overwritten with HTML.
        File list = new File(StubServers.useCopyOfData(), "api.server.example/client/mobile/PopAutoSystem.php");
        Files.write(list.toPath(), "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        MainActivity activity = startGame();
        // The JSON parse error's message appears as a toast, and because no list was read the
        // later log in starts no popup.
        assertTrue(Host.toasts.toString(), Host.toasts.stream().anyMatch(t -> t.startsWith("Value <html>busy") && t.endsWith("cannot be converted to JSONObject")));
        int started = Host.started.size();
        Host.navigate(activity.mWebView, "solterio://SuccessfulLogIn");
        assertEquals(started, Host.started.size());
    }

    @Test
    public void theAccountDeletionLinkLogsOut() throws Exception {
        // A stored UPW and SCODE exist before the res_drop_account deep link with state OK arrives
        // in the launcher intent.
        app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("UPW", "pw").putString("SCODE", "6").commit();
        Host.startGame(Host.launcherIntent(Uri.parse("tygemtsumego://res_drop_account?state=OK")));
        // On success the app shows the success toast and empties UPW, and the first index.html
        // load carries no UPW parameter.
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.msg_drop_account_ok), Host.toasts.get(0));
        assertEquals("", CUtils.GetPrefString("UPW"));
        assertEquals(null, Uri.parse(Host.urls.stream().filter(u -> u.contains("index.html")).findFirst().get()).getQueryParameter("UPW"));
    }

    @Test
    public void aFailedAccountDeletionIsReportedAndTold() throws Exception {
        // Any state other than OK, here E42, is appended to the failure toast.
        Host.startGame(Host.launcherIntent(Uri.parse("tygemtsumego://res_drop_account?state=E42")));
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.msg_drop_account_fail) + "E42", Host.toasts.get(0));
        // The failed state is passed to the page as DROP_ACCOUNT_STATE on the first index.html
        // load, and the TS_DROP_ACCOUNT_STATE preference is left empty.
        Uri start = Uri.parse(Host.urls.stream().filter(u -> u.contains("index.html")).findFirst().get());
        assertEquals("E42", start.getQueryParameter("DROP_ACCOUNT_STATE"));
        assertEquals("", CUtils.GetPrefString("TS_DROP_ACCOUNT_STATE"));
    }

    @Test
    public void popupWindowsAndAlertsFromThePage() throws Exception {
        MainActivity activity = startGame();
        android.webkit.WebChromeClient chrome = shadowOf(activity.mWebView).getWebChromeClient();
        // Calls onCreateWindow the way the page's window.open would. The transport rides in a
        // message bound to the main looper, and the chrome client must fill it with a new WebView
        // that sits in a showing dialog.
        WebView.WebViewTransport transport = activity.mWebView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 1, transport);
        assertTrue(chrome.onCreateWindow(activity.mWebView, false, true, message));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(transport.getWebView());
        assertTrue(transport.getWebView().getParent() != null);

        // JsResult's constructor takes the non-public ResultReceiver interface, so a dynamic Proxy
        // implements it and sets confirmed on any call. This shows that the alert is shown as a
        // toast and that the result is confirmed.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        boolean[] confirmed = {false};
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType}, (p, m, a) -> confirmed[0] = true);
        JsResult result = ReflectionHelpers.callConstructor(JsResult.class, ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        assertTrue(chrome.onJsAlert(activity.mWebView, "file:///index.html", "Well played!", result));
        Host.poll();
        assertEquals("Well played!", Host.toasts.get(Host.toasts.size() - 1));
        assertTrue(confirmed[0]);
    }

    @Test
    public void main2PostsItsUserAndClosesOnPopClose() throws Exception {
        startGame();
        // Main2Activity POSTs uid and provider as a form body, with the space in 'u 1' encoded as
        // +.
        Main2Activity page = Robolectric.buildActivity(Main2Activity.class, new Intent(app, Main2Activity.class)
                .putExtra("url", "https://api.server.example/member/link.html").putExtra("uid", "u 1").putExtra("provider", "google")).setup().get();
        assertEquals("POST https://api.server.example/member/link.html uid=u+1&provider=google", Host.lastUrl());
        WebView webView = page.findViewById(com.dalvetra.commonlibrary.R.id.webView);
        // A link to another site is taken without finishing the page; only popClose finishes it.
        assertTrue(Host.navigate(webView, "https://elsewhere.example/"));
        assertFalse(page.isFinishing());
        Host.navigate(webView, "solterio://popClose");
        assertTrue(page.isFinishing());
    }
}
