/*
 * Sets up Google Analytics and Firebase Analytics from one context and sends simple item events to
 * either of them. Init must run first: it stores the context, sets the local dispatch period,
 * creates the GA tracker lazily through GetTrackerGA and caches the Firebase instance. The
 * analytics handles are static, so they are shared by the single instance from shared().
 */
package com.dalvetra.librarytracker;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvetra.commonlibrary.utils.CUtils;

public class CTracker {
    /**
     * Selector values for SendEventGoogleAnalytics: GA sends an event hit, FA logs a Firebase
     * event.
     */
    public static final int GA = 1;
    public static final int FA = 2;
    public static GoogleAnalytics mGoogleAnalytics;
    public static Tracker mTrackerGA;
    public static FirebaseAnalytics mFirebaseAnalytics;
    private final static CTracker instance = new CTracker();
    private Context mCtx = null;

    private CTracker() {
    }

    public void Init(Context ctx) {
        this.mCtx = ctx;
        InitTracker();
    }

    private void InitTracker() {
        mGoogleAnalytics = GoogleAnalytics.getInstance(mCtx); // Google Analytics singleton.
        // Hits queued on the device are dispatched every 1800 seconds, that is every 30 minutes.
        mGoogleAnalytics.setLocalDispatchPeriod(1800);
        mTrackerGA = GetTrackerGA();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mCtx);
    }

    synchronized public Tracker GetTrackerGA() {
        // Created only once; later calls, including those from a second Init, return the same
        // tracker with its settings unchanged.
        if (mTrackerGA == null) {
            mTrackerGA = GoogleAnalytics.getInstance(mCtx).newTracker("YOUR_GA_TRACKING_ID");
            mTrackerGA.enableExceptionReporting(true); // Report uncaught exceptions
            mTrackerGA.enableAdvertisingIdCollection(true); // For Demographics & Interests Reports
            mTrackerGA.enableAutoActivityTracking(true);
        }
        return mTrackerGA;
    }

    synchronized public FirebaseAnalytics GetTrackerFA() {
        return mFirebaseAnalytics;
    }

    /**
     * Sends an event to the selected tracker (GA or FA).
     */
    public void SendEventGoogleAnalytics(int tracker, String category, String itemName) {
        // If the GA tracker was never created, the event is dropped without a log.
        if (tracker == GA) {
            if (mTrackerGA == null)
                return;
            mTrackerGA.send(new HitBuilders.EventBuilder().setCategory(category).setAction(itemName).build());
        } else if (tracker == FA) {
            FirebaseAnalytics mFirebaseAnalytics = GetTrackerFA();
            Bundle bundle = new Bundle();
            // Example: (FA, "menu", "play") logs SELECT_ITEM with ITEM_ID "play" and CONTENT_TYPE
            // "menu".
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, category);
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_ITEM, bundle);
        } else {
            CUtils.LOGD("You didn't select for tracker.");
        }
    }

    /**
     * Returns the shared instance.
     */
    public static CTracker shared() {
        return instance;
    }
}
