/*
 * Process-wide singleton, reached through shared(), that holds the current Activity, the main
 * BaseMainActivity and a shop Activity as set by callers, plus at most one loading spinner dialog.
 */
package com.dalvetra.commonlibrary;

import android.app.Activity;
import android.app.ProgressDialog;

public class AppManager {
    private static final AppManager instance = new AppManager();

    private AppManager() {}

    // 로딩 바
    private ProgressDialog mAsyncDialog = null;

    /**
     * Closes any spinner still showing, so only one exists at a time. The new spinner is built on
     * GetActivity(), so SetActivity must already have been called with a live activity. It is
     * cancelable, so the back key dismisses it.
     */
    public void ShowProgressDialog(String message) {
        CloseProgressDialog();
        mAsyncDialog = new ProgressDialog(GetActivity());
        mAsyncDialog.setTitle("");
        mAsyncDialog.setMessage(message);
        mAsyncDialog.setCancelable(true);
        mAsyncDialog.setIndeterminate(true);
        mAsyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mAsyncDialog.show();
    }
    public void CloseProgressDialog() {
        if(mAsyncDialog != null && mAsyncDialog.isShowing()) {
            mAsyncDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a repeated call does
        // nothing.
        mAsyncDialog = null;
    }

    //==========================================================================================

    private Activity mActivity;
    private BaseMainActivity mBaseMainActivity;
    public static AppManager shared() {
        return instance;
    }
    public Activity GetActivity() {
        return mActivity;
    }
    public BaseMainActivity GetBaseMainActivity() {
        return mBaseMainActivity;
    }
    public void SetActivity(Activity activity) {
        mActivity = activity;
    }

    public void SetBaseMainActivity(BaseMainActivity activity) {
        mBaseMainActivity = activity;
    }

    //==============================================
    private Activity mShopActivity;
    public Activity getShopActivity() {
        return mShopActivity;
    }
    public void setShopActivity(Activity mShopActivity) {
        this.mShopActivity = mShopActivity;
    }
}
