/*
 * Stand-in base for the ADX SDK's full-screen ads (the SDK is not served). No network: loadAd
 * reports a fill, show opens a plain dialog, and closing it reports onAdClosed. Each callback is
 * also logged under the tag ADX.
 */
package com.talralin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

abstract class FullScreenAd {
    protected final Activity mActivity;
    protected final String mAdUnitId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLoaded;
    private Dialog mDialog;

    FullScreenAd(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void loadAd() {
        mHandler.post(() -> {
            mLoaded = true;
            onLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            onFailedToShow();
            return;
        }
        mLoaded = false;
        TextView content = new TextView(mActivity);
        content.setText("AD " + mAdUnitId + "\n(tap to close)");
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.rgb(0x44, 0x55, 0x88));
        mDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setContentView(content);
        content.setOnClickListener(v -> mDialog.dismiss());
        mDialog.setOnDismissListener(d -> onClosed());
        mDialog.show();
        onShown();
    }

    public void destroy() {
        mLoaded = false;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
        }
    }

    /** Logs a callback that the ad is about to deliver. */
    void log(String callback) {
        Log.i("ADX", mAdUnitId + " " + callback);
    }

    abstract void onLoaded();

    abstract void onShown();

    abstract void onClosed();

    abstract void onFailedToShow();
}
