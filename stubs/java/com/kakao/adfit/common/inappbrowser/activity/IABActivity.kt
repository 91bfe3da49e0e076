/*
 * Stand-in for Kakao AdFit's in-app browser (the AdFit SDK is not served): an activity that shows
 * the landing page in a WebView.
 */
package com.kakao.adfit.common.inappbrowser.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView

public class IABActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra(EXTRA_URL)?.let { webView.loadUrl(it) }
    }

    public companion object {
        private const val EXTRA_URL = "url"

        public fun newIntent(context: Context, url: String): Intent {
            val intent = Intent(context, IABActivity::class.java).putExtra(EXTRA_URL, url)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }
}
