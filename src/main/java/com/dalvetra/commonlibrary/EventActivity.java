package com.dalvetra.commonlibrary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.commonlibrary.utils.MyWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView mWebView;
    private int mIdx = -1;
    /**
     * Page address from the "url" extra; the no-show-today command also uses it as the JSON key,
     * so each page address keeps one record.
     */
    private String mUrl = "";

    @Override
    public void onResume() {
        super.onResume();
        // WebView timers are shared by every WebView in the process; this restarts them each time
        // the screen returns to the foreground.
        mWebView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's native resources; the WebView must not be used after this call.
        mWebView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_event);

        Intent intent = getIntent();
        // -1 when the extra is missing.
        mIdx = intent.getIntExtra("idx", -1);
        mUrl = intent.getStringExtra("url");
        String uid = intent.getStringExtra("appid");
        String provider = intent.getStringExtra("apppwd");
        String org_id = intent.getStringExtra("org_id");

        TextView tvTitle = findViewById(R.id.txtTitleName);
        if (tvTitle != null)
            tvTitle.setText(R.string.title_notice_popup);

        setClickListener(R.id.btnBack);

        // WebView 생성 및 초기화
        mWebView = findViewById(R.id.webView);

        //WebSettings 설정.
        final WebSettings webSettings = mWebView.getSettings();

        // Shared defaults come first; the zoom and viewport settings below are applied after them
        // and so replace whatever the helper set for the same fields.
        CUtils.DefaultWebSettings(mWebView, webSettings);

        //pinch to zoom 가능 여부.
        webSettings.setSupportZoom(true);
        // Wide viewport plus overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        //캐시 초기화.
        mWebView.clearCache(false);
        //캐시를 우선 사용하고, 없으면 네트워크에서 받는다.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebView.setWebChromeClient(new WebChromeClientClass());
        mWebView.setWebViewClient(new _MyWVClient(getApplicationContext()));
        try
        {
            // The appid field carries the org_id extra and apppwd the apppwd extra, each
            // URL-encoded as UTF-8 so a character such as & or = cannot split the form body.
            String postParams = "appid="+ URLEncoder.encode(org_id, "UTF-8")+"&apppwd="+ URLEncoder.encode(provider, "UTF-8");
            // postUrl sends the body as a POST, and navigations the app starts this way do not
            // pass through shouldOverrideUrlLoading.
            mWebView.postUrl(mUrl, postParams.getBytes());
        } catch (UnsupportedEncodingException e) {
            //에러발생시 메세지 표시.
            CUtils.ShowToast("error");
        }
    }

    private void setClickListener(int id) {
        View view = findViewById(id);
        // Returns quietly when the layout has no view with this id.
        if (view == null)
            return;
        view.setOnClickListener(this);
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btnBack) {
            // Same rule as onBackPressed: step back in page history when there is one, otherwise
            // close; if goBack throws, the screen closes instead.
            if (mWebView.canGoBack()) {
                try
                {
                    mWebView.goBack();
                }catch (Exception e)
                {
                    finish();
                }
            }
            else
                finish();
        }
    };

    @Override
    public void onBackPressed() {
        //이전 페이지가 있으면 뒤로 이동하고, 없으면 화면을 닫는다.
        if (mWebView.canGoBack()) {
            try
            {
                mWebView.goBack();
            }catch (Exception e)
            {
                finish();
            }
        }
        else
            finish();
    }
    /**
     * Turns windows the page opens into child WebViews inside mWebView and shows alerts as toasts.
     */
    private class WebChromeClientClass extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
        {
            // Removes child views of the requesting WebView, dropping an earlier popup there
            // before the new one is added.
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
            // The child always goes into mWebView, whichever WebView asked, and fills it.
            mWebView.addView(newWebView);
            // Replaces the client set a few lines above, so the child only reacts to
            // window.close(); a popup opened from the child gets WebChromeClient's default
            // handling, which creates no window.
            newWebView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onCloseWindow(WebView window)
                {
                    mWebView.removeView(window);
                }
            });
            // Handing the new WebView to the transport and sending the message lets the engine
            // load the popup's content into it; returning true reports that a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
        @Override
        public boolean onJsAlert(WebView view, String uri, String message,
                                 JsResult result)
        {
            // confirm() lets the page's script continue, and returning true stops WebView from
            // showing its own dialog.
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
            String[] lparams = url.split("\\?");
            String cmd = lparams[0];

            // Commands are checked only when the base client returns false; when it returns true
            // this method returns false.
            if (super.shouldOverrideUrlLoading(view, url) == false)
            {
                if (cmd.equals("solterio://popClose"))
                {
                    // onBackPressed steps back in page history when it can, so popClose closes the
                    // screen only from the first page.
                    onBackPressed();
                }
                else if (cmd.equals("solterio://popCloseNoShowToday"))
                {
                    //하루보기.
                    String popupInfo = "";
                    // The stored value is a JSON object from page address to GetDayString(); an
                    // empty string starts a new object, and a second visit to the same address
                    // overwrites its entry.
                    popupInfo = CUtils.GetPrefString("EVENT_ONCE_NEW");
                    JSONObject o = null;
                    try
                    {
                        if (!popupInfo.equals(""))
                            o = new JSONObject(popupInfo);
                        else
                            o = new JSONObject();
                        o.put(mUrl, CUtils.GetDayString());
                        CUtils.SetPrefString("EVENT_ONCE_NEW", o.toString());
                    }catch (JSONException e)
                    {
                        // Unparseable stored JSON leaves the preference unchanged, but the screen
                        // still closes below.
                        e.printStackTrace();
                    }

                    onBackPressed();
                }
                else if (cmd.equals("solterio://popOpenBrowser"))
                {
                    String strTrg = "";
                    StringTokenizer tk = new StringTokenizer(url, "?");
                    while(tk.hasMoreTokens())
                        strTrg = tk.nextToken();

                    Map mapVar = CUtils.Parsing(strTrg);
                    strTrg = (String) mapVar.get("url");
                    // A missing url parameter becomes an empty string; if decoding fails the
                    // encoded text is kept.
                    if (strTrg != null)
                    {
                        try
                        {
                            // Undoes percent-encoding, e.g. %20 becomes a space.
                            strTrg = URLDecoder.decode(strTrg, "UTF-8");
                        } catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                        strTrg = "";

                    // With an empty target nothing opens, but the URL still counts as handled.
                    if (!strTrg.isEmpty())
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(strTrg));
                        try
                        {
                            // When no installed app can view the URI the error is only logged and
                            // the screen stays open.
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                    return false;
                return true;
            }
            return false;
        }
    }
}
