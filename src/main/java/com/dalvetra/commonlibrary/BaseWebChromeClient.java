/*
 * Chrome client for the main web app that opens each requested window as a new WebView inside a
 * Dialog, and shows JavaScript alerts as toasts. One dialog is tracked at a time: opening another
 * dismisses the last one, and CloseDialog dismisses the current one.
 */
package com.dalvetra.commonlibrary;

import android.app.Dialog;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvetra.commonlibrary.utils.CUtils;

class BaseWebChromeClient extends WebChromeClient {
	private final BaseMainActivity baseMainActivity;
	private Dialog mDialog = null;

	public BaseWebChromeClient(BaseMainActivity baseActivity) {
		baseMainActivity = baseActivity;
	}

	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        view.removeAllViews();
        WebView newWebView = new WebView(AppManager.shared().GetActivity());

        WebSettings webSetting = newWebView.getSettings();
        CUtils.DefaultWebSettings(newWebView, webSetting);

        newWebView.clearCache(false);

        newWebView.setWebChromeClient(this);
        newWebView.setWebViewClient(new BaseWVClient(baseMainActivity, baseMainActivity.getApplicationContext()));
		if(mDialog != null) mDialog.dismiss();
        mDialog = new Dialog(AppManager.shared().GetActivity());
        mDialog.setContentView(newWebView);
		mDialog.show();

		// This replaces the client set above. Inside the anonymous subclass, mDialog refers to
		// this outer instance's field, so closing the popup dismisses the dialog shown here.
		newWebView.setWebChromeClient(new BaseWebChromeClient(baseMainActivity) {
			public void onCloseWindow(WebView window) {
				mDialog.dismiss();
			}
		});

		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
	    resultMsg.sendToTarget();

        return true;
    }
	public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
		CUtils.ShowToast(message);
		result.confirm();
        return true;
    }
	/**
	 * Dismisses without clearing mDialog, so a repeated call dismisses the same dialog again.
	 */
	public void CloseDialog() {
		if(mDialog != null) mDialog.dismiss();
	}
}
