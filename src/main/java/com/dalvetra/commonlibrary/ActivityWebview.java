package com.dalvetra.commonlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.MyWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWebview extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "[WebTS]" + ActivityWebview.class.getSimpleName();

    private WebView mWebView;
    /**
     * Set once in onCreate. It is also the preferences key when a page asks not to be shown again
     * today.
     */
    private String mUrl = "";
    /**
     * Picks the title: 1 gives the notice title and 2 gives the news title. Any other value,
     * including the default -1, leaves the title blank.
     */
    private int mIdx = -1;

    @Override
    public void onResume(){
        super.onResume();
        // resumeTimers acts on every WebView in the process, not only this one.
        if (mWebView != null) mWebView.resumeTimers();
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (mWebView != null) mWebView.destroy();
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            GoToBack();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                CUtils.LOGD(TAG, "KEYCODE_BACK");
                GoToBack();
                // Returning true consumes the back key, so the system default that would finish
                // the activity does not run; GoToBack decides instead.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Goes back one page while history exists. For example, after following two links, the first
     * two presses go back and the third finishes the screen. mWebView is still null when onCreate
     * returned early for a missing URL.
     */
    public void GoToBack(){
        if(mWebView != null) {
            if(mWebView.canGoBack()) mWebView.goBack();
            else finish();
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_webview);

        setClickListener(R.id.btnBack);

        Intent intent = getIntent();
        mIdx = intent.getIntExtra("idx", -1);
        mUrl = intent.getStringExtra("url");
        // With no URL there is nothing to show, so the screen closes before any view setup. The
        // return leaves mWebView null, which GoToBack, onResume and onDestroy all check for.
        if (mUrl == null || mUrl.equals("")) {
            finish();
            return;
        }
        TextView txtTitle = ((TextView) findViewById(R.id.txtTitleName));
        if (txtTitle != null) {
            String strTitle = "";
            if (mIdx == 1) {
                strTitle = getString(R.string.title_notice);
            } else if (mIdx == 2) {
                strTitle = getString(R.string.title_news);
            }
            txtTitle.setText(strTitle);
        }

        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();

        // The shared settings are applied before the zoom and viewport settings below, so the
        // later calls take effect wherever both set the same option.
        CUtils.DefaultWebSettings(mWebView, webSettings);

        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        // Passing false clears only the in-memory cache and keeps the cached files on disk.
        mWebView.clearCache(false);
        mWebView.setWebChromeClient(new WebChromeClientClass());
        mWebView.setWebViewClient(new _MyWVClient(getApplicationContext()));
        mWebView.loadUrl(mUrl);
    }
    private void setClickListener(int resId) {
        View v = findViewById(resId);
        if(v == null) return;
        v.setOnClickListener(this);
    }

    private class WebChromeClientClass extends WebChromeClient {
        /**
         * Builds a child WebView that fills the parent and returns it through the WebViewTransport
         * in resultMsg. setWebView has to come before sendToTarget so the message carries the new
         * view. removeAllViews first removes any earlier child, so only one popup is kept.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            view.removeAllViews();
            WebView newWebView = new WebView(view.getContext());

            WebSettings webSetting = newWebView.getSettings();
            CUtils.DefaultWebSettings(newWebView, webSetting);

            newWebView.setWebChromeClient(this);
            newWebView.setWebViewClient(new _MyWVClient(ActivityWebview.this.getApplicationContext()));

            newWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mWebView.addView(newWebView);

            // This replaces the chrome client set above. The child keeps only this close handler,
            // which removes it from mWebView.
            newWebView.setWebChromeClient(new WebChromeClient() {
                @Override public void onCloseWindow(WebView window) {
                    mWebView.removeView(window);
                }
            });

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert text is shown as a toast and confirmed at once, so a script waiting on
            // alert() carries on without a dialog.
            CUtils.ShowToast(message);
            result.confirm();
            return true;
        }
    }
    private class _MyWVClient extends MyWebViewClient {
        public _MyWVClient(Context context) {
            super(context);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String[] separated = url.split("\\?");
            String w = separated[0];

            if (!super.shouldOverrideUrlLoading(view, url) && w.equals("solterio://popCloseNoShowToday")) {
                String retString = CUtils.GetPrefString("EVENT_ONCE_NEW");
                JSONObject obj = null;
                try {
                    // The stored value is a JSON object that maps page URL to day string. An empty
                    // preference starts a new object, and put overwrites an earlier entry for the
                    // same URL. For example, {"a":"d1"} becomes {"a":"d1","b":<day>} after closing
                    // page b.
                    if (!retString.equals("")) obj = new JSONObject(retString);
                    else obj = new JSONObject();
                    obj.put(mUrl, CUtils.GetDayString());
                    retString = obj.toString();
                    CUtils.SetPrefString("EVENT_ONCE_NEW", retString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the save attempt; a JSON failure is only logged and the screen still
                // closes.
                onBackPressed();
                return true;
            }
            // Returning false lets the WebView load every other URL itself.
            return false;
        }
    }
}
