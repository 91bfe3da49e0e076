/*
 * Holds the common state of an ad placement controller: the placement id, the listener, free-form
 * extras, the load state and the loaded AdResponse. Subclasses drive state and ad, while the
 * helpers here decide show pacing from stored preferences, decide cache expiry from the response,
 * and pass events to the listener only when one is set. Most view and lifecycle hooks are empty
 * here; NativeAdController overrides the loading and binding ones.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class BaseAdController {
    public AdListener listener = null;
    public String placementId;
    public HashMap extras = new HashMap();
    /**
     * 0 means idle and 2 loaded, as isIdle and isLoaded test; NativeAdController also sets 1 while
     * a request is in flight.
     */
    public int state = 0;
    public AdResponse ad = null;

    public BaseAdController(String pid) {
        this.placementId = pid;
    }

    public final boolean canShow(Context ctx) {
        // prefs 에서 placementId 와 일치하면서
        // pref.to >= 0 and pref.to 만큼 패스됬거나
        // pref.to < 0 and 오늘과 lastShow 의 날짜가 다르면
        // show 가능
        PrefsStore store = PrefsStore.getInstance(ctx);
        // Stored millisecond timestamp for this placement, 0 when absent, which makes the elapsed
        // time huge and lets the ad show.
        long lastShow = store.getPrefs(store.context).getLong("__tnk_0004_" + placementId, 0L);
        // Seconds between shows, 10 when nothing is stored; a negative value switches to
        // once-per-calendar-day pacing.
        long to = store.getPrefs(store.context).getLong("__tnk_0006_" + placementId, 10L);
        if (to < 0) {
            SimpleDateFormat cmp = new SimpleDateFormat("yyyyMMdd");
            // Compares local dates as yyyyMMdd strings, so a timestamp from 23:59 yesterday still
            // allows a show at 00:01 today.
            if (cmp.format(new Date()).equals(cmp.format(new Date(lastShow)))) {
                return false;
            }
        } else {
            long interval = to * 1000L;
            // Example: to = 10 and 5000 ms since the timestamp gives 5000 <= 10000, so no show;
            // exactly 10000 ms still blocks.
            if ((System.currentTimeMillis() - lastShow) <= interval) {
                return false;
            }
        }
        return true;
    }

    // 로딩된 광고의 유효시간이 지났을 때만 false
    public final boolean isValid() {
        // cacheTtl is in seconds: with cacheTtl 60, an ad whose load started 61 s ago is invalid,
        // while an idle or still-loading controller always counts as valid.
        return !(isLoaded() && ad != null &&
                ((System.currentTimeMillis() - ad.loadStartTime) >= (ad.cacheTtl * 1000L)));
    }

    public final void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public final Object getExtra(String key) {
        return extras.get(key);
    }

    public void bindClickView(View view) {
    }

    public void bindContainer(ViewGroup container) {

    }

    public void bindTo(ViewGroup container, NativeLayoutSpec spec) {
    }

    public void onReset() {

    }

    public void trackImpression(Context ctx) {
    }

    public final boolean hasPlacementId() {
        return (placementId != null && placementId.length() > 0);
    }

    public final boolean isIdle() {
        return (state == 0);
    }

    public final boolean isLoaded() {
        return (state == 2);
    }

    public void load(Context ctx) {
        throw null;
    }

    public void onDestroy() {
    }

    public void onResume(Context ctx) {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    /**
     * Each notify method does nothing when no listener has been set.
     */
    public final void notifyClick(AdItem item) {
        if (listener != null) {
            listener.onClick(item);
        }
    }

    public final void notifyError(AdItem item, AdError err) {
        if (listener != null) {
            listener.onError(item, err);
        }
    }

    public void notifyLoaded(AdItem item) {
        if (listener != null) {
            listener.onLoad(item);
        }
    }

    public final void notifyShown(AdItem item) {
        if (listener != null) {
            listener.onShow(item);
        }
    }
    /**
     * Returns the desired width, height of this view.
     *
     * @param defaultWidth  initial default width
     * @param defaultHeight initial default height
     * @return a two element int array, with the width and height in the
     * first and second element respectively
     */
    public int[] getSize(int defaultWidth, int defaultHeight) {
        // Both dimensions are MATCH_PARENT whatever defaults are passed.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        return new int[]{width, height};
    }

    public final String getAdKey() {
        if (ad != null) {
            // Title "A" and package "b.c" give "A_b.c"; null before any response is set.
            return ad.title + "_" + ad.packageName;
        }
        return null;
    }

    public View createView(Context context) {
        return null;
    }
}
