package com.solterio.tsumego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libbilling.CBilling;
import com.dalvetra.libfacebook.CSNSFacebook;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.common.api.Status;
import com.solterio.stubs.Host;
import com.solterio.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Application app;
    private MainActivity main;

    /**
     * Builds a dot-joined, three-part string shaped like a JWT: a fixed header and the payload
     * {"sub":"<subject>"}, both in unpadded URL-safe base64, then a fixed last part. For subject
     * "apple-7" the payload is {"sub":"apple-7"}. The subject is spliced into the JSON as it is,
     * so a quote in it would break the payload.
     */
    static String idToken(String subject) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"sub\":\"" + subject + "\"}").getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    @Before
    public void setUp() throws Exception {
        app = Host.boot();
        // The returned MainActivity is kept so that tests can navigate its WebView or call its
        // callbacks directly.
        main = Host.<MainActivity>startGame(Host.launcherIntent(null)).get();
    }

    private void waitForExchange() {
        // Waits, with 20000 as the limit, for a second toast or a second index.html load. The
        // first load comes from setUp, so a second load means the game was reloaded after the
        // exchange.
        Host.waitFor(() -> Host.toasts.size() > 1 || Host.urls.stream().filter(u -> u.contains("index.html")).count() > 1, 20000);
        Host.settle();
    }

    private Uri lastStartUrl() {
        // reduce((a, b) -> b) keeps the newest matching URL. get() throws NoSuchElementException
        // if the game page was never loaded.
        return Uri.parse(Host.urls.stream().filter(u -> u.contains("index.html")).reduce((a, b) -> b).get());
    }

    /** Opens the Apple login screen from the page and returns its WebView. */
    private Activity openAppleLogin() throws Exception {
        Host.navigate(main.mWebView, "solterio://SNSLogin?w=apple");
        // The newest started intent is taken to be the one this navigation fired. The class check
        // below confirms that it targets the libapple activity before that activity is launched.
        Intent intent = Host.started.get(Host.started.size() - 1);
        assertEquals(com.dalvetra.libapple.MainActivity.class.getName(), intent.getComponent().getClassName());
        return Host.launch(intent).get();
    }

    private static WebView appleWebView(Activity apple) {
        return apple.findViewById(com.dalvetra.libapple.R.id.webview2);
    }

    @Test
    public void appleSignInExchangesTheTokenAndReloadsTheGame() throws Exception {
        Activity apple = openAppleLogin();
        // Before any callback, the login WebView must already have loaded the authorize URL.
        assertTrue(shadowOf(appleWebView(apple)).getLastLoadedUrl().startsWith("https://appleid.apple.com/auth/authorize?client_id="));
        // The callback passes the token in its token parameter. Handling it must finish the login
        // activity and show the SYSTEM_APP_WAITTING dialog before the exchange reply arrives.
        Host.navigate(appleWebView(apple), "solterio://SolterioAppleLogin?token=" + idToken("apple-7"));
        assertTrue(apple.isFinishing());
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.SYSTEM_APP_WAITTING), Host.dialogs.get(Host.dialogs.size() - 1));
        waitForExchange();

        String request = StubServers.requests.get(StubServers.requests.size() - 1);
        // The request string is passed as the assertion message, so a failure prints the whole
        // request. The body must begin with the raw token and end with the device id as MID,
        // NCODE=3 and SCODE=6.
        assertTrue(request, request.startsWith("POST https://server.example/deadlive/sns/oauth.html id_token=" + idToken("apple-7")));
        assertTrue(request, request.endsWith("&MID=" + Host.DEVICE_ID + "&NCODE=3&SCODE=6"));
        Uri start = lastStartUrl();
        // After the exchange, the stored APPKEY is a new value starting with "M". That same value
        // reaches the game URL and the billing user id, while UPW comes from the stored
        // preference.
        String mid = CUtils.GetPrefString("APPKEY");
        assertTrue(mid.startsWith("M"));
        assertEquals(mid, start.getQueryParameter("APPKEY"));
        assertEquals(CUtils.GetPrefString("UPW"), start.getQueryParameter("UPW"));
        assertEquals("6", start.getQueryParameter("SCODE"));
        assertEquals(mid, CBilling.shared().GetUserID());
        // The waiting dialog must be dismissed once the reply has been handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyAppleTokenFailsWithoutAnExchange() throws Exception {
        Activity apple = openAppleLogin();
        Host.navigate(appleWebView(apple), "solterio://SolterioAppleLogin?token=");
        // The failure text names the device id as appKey because no exchange has replaced the
        // stored key.
        assertEquals("OnSnsSignFail,AppleWebLogin id_token null appKey:" + Host.DEVICE_ID, Host.toasts.get(Host.toasts.size() - 1));
        // An empty token must fail before anything is sent, so no request may mention oauth.html.
        assertTrue(StubServers.requests.stream().noneMatch(r -> r.contains("oauth.html")));
        assertEquals(12, app.getSharedPreferences("pref", 0).getInt("SNS_LOGIN", 0));
    }

    @Test
    public void aRefusedTokenIsReportedWithItsCode() throws Exception {
        // This calls the callback directly, skipping the login activity. The test expects the
        // refusal to be shown as the err_account_verification text followed by the code 1.
        main.OnRecvFromAppleWebLogin("not-a-jwt");
        waitForExchange();
        assertEquals(app.getString(com.dalvetra.commonlibrary.R.string.err_account_verification) + "1", Host.toasts.get(Host.toasts.size() - 1));
        // The stored key is still the device id, so a refused token leaves APPKEY untouched.
        assertEquals(Host.DEVICE_ID, CUtils.GetPrefString("APPKEY"));
    }

    @Test
    public void aReplyThatIsNotJsonAndAFailedRequestAreReported() throws Exception {
        String prefix = app.getString(com.dalvetra.commonlibrary.R.string.err_account_verification_exception);
        // route swaps the handler for this path; the lambda receives the posted form and returns
        // the reply body. A non-JSON body yields the exception text followed by a message that
        // quotes the reply.
        StubServers.route("/deadlive/sns/oauth.html", form -> "<html>maintenance</html>");
        try {
            main.OnRecvFromAppleWebLogin(idToken("apple-8"));
            waitForExchange();
            assertTrue(Host.toasts.get(Host.toasts.size() - 1).startsWith(prefix + "Value <html>maintenance"));

            // The second handler throws, so the request itself fails and the toast reads the
            // prefix followed by "Value null".
            StubServers.route("/deadlive/sns/oauth.html", form -> {
                throw new IllegalStateException("down");
            });
            main.OnRecvFromAppleWebLogin(idToken("apple-8"));
            // This waits for a third toast instead of calling waitForExchange, whose condition of
            // more than one toast already holds from the first half of the test.
            Host.waitFor(() -> Host.toasts.size() > 2, 20000);
            assertTrue(Host.toasts.get(Host.toasts.size() - 1).startsWith(prefix + "Value null"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restores the default routes even when an assertion fails, so that later tests see
            // the normal reply.
            StubServers.routeDefaults();
        }
    }

    @Test
    public void googleSignInStartsThePlayServicesIntentAndExchangesItsToken() throws Exception {
        Host.navigate(main.mWebView, "solterio://SNSLogin?w=google");
        // Google sign-in goes through startActivityForResult to the Play Services sign-in hub, not
        // through a WebView.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());

        // zaa is given the id token as its second argument; the exchange later posts that token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1001", idToken("google-1001"), "player@solterio.example",
                "Player", "Player", "One", null, 4102444800L, "1001", new HashSet<>());
        // Request code 9001 with the account in the "googleSignInAccount" extra triggers the
        // exchange. Google sign-in reports SCODE 1 both in the request and in the game URL, where
        // Apple reports 6.
        main.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitForExchange();
        assertEquals("1", lastStartUrl().getQueryParameter("SCODE"));
        assertTrue(StubServers.requests.get(StubServers.requests.size() - 1).endsWith("&SCODE=1"));

        // A cancelled result carries a Status in "googleSignInStatus". The failure toast quotes
        // its code and the APPKEY stored by the earlier exchange.
        main.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        Host.poll();
        assertEquals("OnSnsSignFail,Google ApiException signInResult:failed code=12501 appKey:" + CUtils.GetPrefString("APPKEY"),
                Host.toasts.get(Host.toasts.size() - 1));
    }

    @Test
    public void facebookSignInSignOutAndShare() throws Exception {
        CSNSFacebook.shared().SignIn();
        Host.poll();
        assertEquals("com.facebook.FacebookActivity", Host.started.get(Host.started.size() - 1).getComponent().getClassName());

        CSNSFacebook.shared().SignOut();
        Host.poll();
        // Host records a dialog as title, message and buttons joined by " | ". Sign-out first asks
        // for confirmation, and pressing the positive button opens m.facebook.com.
        assertTrue(Host.dialogs.get(Host.dialogs.size() - 1).startsWith("facebook Logout | "));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(Host.started.stream().anyMatch(i -> Uri.parse("https://m.facebook.com/").equals(i.getData())));

        CSNSFacebook.shared().Share("Tsumego", "https://img.example/1.png", "Solved in 3 & more", "", "https://solterio.example/p/1");
        Host.poll();
        Intent chooser = Host.started.get(Host.started.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().toString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        // The u parameter is itself a query string. Putting a dummy base in front of it lets Uri
        // read IU, U and D out of it; the "&" in the description comes back intact because it was
        // encoded.
        Uri shared = Uri.parse("https://share.example/" + view.getData().getQueryParameter("u"));
        assertEquals("https://img.example/1.png", shared.getQueryParameter("IU"));
        assertEquals("https://solterio.example/p/1", shared.getQueryParameter("U"));
        assertEquals("Solved in 3 & more", shared.getQueryParameter("D"));
    }

    @Test
    public void logOutClearsTheUserAndSignsOutOfItsService() throws Exception {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1001", idToken("google-1001"), "player@solterio.example",
                "Player", "Player", "One", null, 4102444800L, "1001", new HashSet<>());
        // Saving the account in Play Services storage makes getLastSignedInAccount return it, so
        // the logout below has a real session to clear.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(account, GoogleSignInOptions.DEFAULT_SIGN_IN);
        app.getSharedPreferences("pref", 0).edit().putString("UPW", "pw").putString("SCODE", "1").commit();
        assertNotNull(GoogleSignIn.getLastSignedInAccount(app));

        // Logging out with w=google empties UPW, SCODE and APPKEY and removes the stored Google
        // account.
        Host.navigate(main.mWebView, "solterio://SNSLogOut?w=google");
        Host.settle();
        assertEquals("", CUtils.GetPrefString("UPW"));
        assertEquals("", CUtils.GetPrefString("SCODE"));
        assertEquals("", CUtils.GetPrefString("APPKEY"));
        assertNull(GoogleSignIn.getLastSignedInAccount(app));

        app.getSharedPreferences("pref", 0).edit().putString("UPW", "pw").putString("SCODE", "6").commit();
        // No settle follows this navigation, so the test expects w=6 to clear UPW within the
        // navigate call itself.
        Host.navigate(main.mWebView, "solterio://SNSLogOut?w=6");
        assertEquals("", CUtils.GetPrefString("UPW"));
    }
}
