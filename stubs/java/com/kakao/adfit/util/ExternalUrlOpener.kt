/*
 * Stand-in for Kakao AdFit's external URL opener (the AdFit SDK is not served): a URL that is not
 * a web page (market:, intent:, tel:, ...) goes to the app that handles it; web pages are left to
 * the caller.
 */
package com.kakao.adfit.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

public object ExternalUrlOpener {
    public fun open(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme == "http" || uri.scheme == "https") {
            return false
        }
        return try {
            val intent = if (uri.scheme == "intent") Intent.parseUri(url, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
