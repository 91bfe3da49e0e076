/*
 * Shows Sign in with Apple in a WebView and hands the resulting token back to the app. onCreate
 * loads the authorization page with JavaScript on. The WebViewClient catches the custom-scheme
 * callback URL, passes it to handleUrl, which forwards the token query parameter to the base main
 * activity, and then closes this screen.
 */
package com.dalvetra.libapple;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetra.commonlibrary.AppManager;
import com.dalvetra.commonlibrary.utils.CUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    private static final String TAG = "[WebTS]MainActivity";
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apple_login);
        final MainActivity act = this;

        mWebView = (WebView) findViewById(R.id.webview2);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("solterio://SolterioAppleLogin")){
                    handleUrl(url);
                    act.finish();
                }
                return true;
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // false clears only the in-memory cache and keeps the disk cache files.
        mWebView.clearCache(false);

        // Asks for both an authorization code and an id_token with email scope and a random state
        // value, and has the response posted to the server redirect URI.
        String reqURL = String.format("https://appleid.apple.com/auth/authorize?client_id=%s&redirect_uri=%s&response_type=%s&state=%s&scope=%s&response_mode=form_post",
                "YOUR_APPLE_CLIENT_ID",
                "https://client.gosite.example/sns/mobile/apple_rsp.php",
                "code id_token",
                CUtils.GetRandByte(),
                "email");

        mWebView.loadUrl(reqURL);
    }

    public void handleUrl(String url){
        Uri uri = Uri.parse(url);
        CUtils.LOGD(TAG,"handleUrl: " + uri.getHost());

        // If the callback carries no token parameter, null is passed on.
        String vId = uri.getQueryParameter("token");
        CUtils.LOGD(TAG, "id_token received: " + (vId != null));
        AppManager.shared().GetBaseMainActivity().OnRecvFromAppleWebLogin(vId);
    }

    private String getSub(String idToken){
        String payLoad ="";
        // An id_token is a JWT of three dot-separated parts with a Base64 payload in the middle.
        // With fewer than three parts the payload stays empty, the JSON parse fails, and "" is
        // returned after a toast.
        String [] pieces = idToken.split("[.]");
        if(pieces.length > 2)
            payLoad = new String((Base64.decode(pieces[1], Base64.DEFAULT)));
        CUtils.LOGD(TAG, payLoad);
        String token = "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(payLoad);
            token = (String) jsonObject.get("sub");
            CUtils.LOGD(TAG, "token:" + token);

        } catch (JSONException e1) {
            e1.printStackTrace();
            CUtils.ShowToast(e1.getMessage());
        }
        return token;
    }
}
