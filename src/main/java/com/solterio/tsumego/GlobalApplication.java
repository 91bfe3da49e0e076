/*
 * Application entry point that, after the base application setup, initializes the shared tracking
 * singleton with this application context.
 */
package com.solterio.tsumego;

import com.dalvetra.commonlibrary.BaseGlobalApplication;
import com.dalvetra.librarytracker.CTracker;

public class GlobalApplication extends BaseGlobalApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        CTracker.shared().Init(this);
    }
}
