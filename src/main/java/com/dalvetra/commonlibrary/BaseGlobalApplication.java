package com.dalvetra.commonlibrary;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for helpers that have no activity at hand.
 */
public class BaseGlobalApplication extends Application {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run, so static helpers that use it, such as
     * Constants.IsTablet, must not be called before that.
     */
    public static Context getGlobalApplicationContext() {
        return mContext;
    }
}
