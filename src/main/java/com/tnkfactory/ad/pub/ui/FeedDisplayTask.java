/*
 * Runnable that builds a typed ad view for the host layout's ad at the host's measured size and
 * adds it, centered, to the host's feed view, or reports an error to the host instead.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.pub.AdResponse;

public final class FeedDisplayTask implements Runnable {
    public final FeedAdLayout host;

    public FeedDisplayTask(FeedAdLayout host) {
        this.host = host;
    }

    @Override
    public final void run() {
        int vw = host.feedView.getWidth();
        int vh = host.feedView.getHeight();
        Context context = host.feedView.getContext();

        TypedAdView renderView = null;
        AdResponse adData = host.ad;
        // The measured size is truncated into the ad data, e.g. 320.7 wide becomes viewWidth
        // 320.
        adData.viewWidth = (int) host.measuredWidth;
        adData.viewHeight = (int) host.measuredHeight;
        // A measured height under minHeight reports FAIL_BANNER_HEIGHT_100DP and creates no view.
        if (host.measuredHeight < host.minHeight) {
            host.notifyError(host.feedView, AdError.FAIL_BANNER_HEIGHT_100DP);
        } else {
            TypedAdView newView = TypedAdView.create(context, adData);
            // A null or not-ready view reports FAIL_AD_FRAME and renderView stays null.
            if (newView != null && newView.ready) {
                // The layout params reuse the same truncated measured size that was written into
                // the ad data.
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams((int) host.measuredWidth, (int) host.measuredHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                newView.setLayoutParams(layoutParams);
                renderView = newView;
            } else {
                host.notifyError(host.feedView, AdError.FAIL_AD_FRAME);
            }
        }

        // Only a successfully built view is attached; the error paths add nothing to the feed
        // view.
        if (renderView != null) {
            host.feedView.addView(renderView);
        }
    }
}
