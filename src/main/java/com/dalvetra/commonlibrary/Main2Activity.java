package com.dalvetra.commonlibrary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.MyWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Main2Activity extends AppCompatActivity {

    private WebView mWebView;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main2);

        Intent intent = getIntent();

        String url = intent.getStringExtra("url");
        String uid = intent.getStringExtra("uid");
        String provider = intent.getStringExtra("provider");

        mWebView = findViewById(R.id.webView);

        //WebSettings 설정.
        final WebSettings webSettings = mWebView.getSettings();
        CUtils.DefaultWebSettings(mWebView, webSettings);

        //캐시 초기화.
        mWebView.clearCache(false);

        mWebView.setWebChromeClient(new WebChromeClientClass());
        mWebView.setWebViewClient(new _MyWVClient(getApplicationContext()));

        try
        {
            // Both extras are URL-encoded as UTF-8 so & or = in them cannot break the form body.
            String postParams = "uid="+ URLEncoder.encode(uid, "UTF-8")+"&provider="+ URLEncoder.encode(provider, "UTF-8");
            mWebView.postUrl(url, postParams.getBytes());
        } catch (UnsupportedEncodingException e) {
            //에러발생시 메세지 표시.
            CUtils.ShowToast("error");
        }

    }

    private class WebChromeClientClass extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            // Drops earlier child views of the requesting WebView before the new popup is added.
            view.removeAllViews();

            WebView newWebView = new WebView(view.getContext());
            final WebSettings webSettings = newWebView.getSettings();
            CUtils.DefaultWebSettings(newWebView, webSettings);

            newWebView.setWebChromeClient(this);
            newWebView.setWebViewClient(new _MyWVClient(getApplicationContext()));
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            newWebView.setLayoutParams(p);
            // The child always goes into mWebView and fills it.
            mWebView.addView(newWebView);
            // Replaces the client set above, so the child only handles window.close(), which
            // removes it from mWebView; popups from the child get the default handling, which
            // creates no window.
            newWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onCloseWindow(WebView window)
                {
                    mWebView.removeView(window);
                }
            });
            // Passing the new WebView through the transport lets the engine load the popup into
            // it; returning true reports the window as created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
        @Override
        public boolean onJsAlert(WebView view, String uri, String message,
                                 JsResult result)
        {
            // confirm() lets the page's script continue; returning true stops WebView from showing
            // its own dialog.
            CUtils.ShowToast(message);
            result.confirm();
            return true;
        }

    }

    private class _MyWVClient extends MyWebViewClient
    {
        public _MyWVClient(Context context)
        {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (super.shouldOverrideUrlLoading(view, url) == false)
            {
                // onBackPressed is not overridden in this class, so it takes the standard activity
                // back behaviour rather than stepping through page history.
                if (url.indexOf("solterio://popClose") != -1)
                    onBackPressed();
            }
            return true;
        }
    }
}
