/*
 * Stand-in for the ADX SDK's banner view (the SDK is not served). It asks no server: loadAd takes
 * the news feed that the host handed it with serveNewsFeed (none by default), then mediates a
 * plain 50 dp placeholder banner and reports through the listener; each callback is also logged
 * under the tag ADX. A message sent to mHandler is reported as an error with its code.
 */
package com.talralin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.BCustomEventListener;
import com.talralin.ads.common.BannerCustomEvent;

import java.util.Collections;
import java.util.Map;

public class BannerAd extends FrameLayout {
    public interface BannerListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();
    }

    private static NewsFeed servedNewsFeed;

    protected Context mContext;
    protected boolean mIsDestroyed;
    protected NewsFeed mNewsFeed;
    protected BannerCustomEvent mNextAdContentView;
    protected boolean mIsAvailableNextAdRequest = true;
    protected int mNetworkErrorIdx;
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), message -> {
        report("onAdError " + message.what);
        if (this.mListener != null) this.mListener.onAdError(message.what);
        return true;
    });
    private BannerListener mListener;

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BannerAd(Context context, String adUnitId, AdConstants.BANNER_AD_SIZE size) {
        super(context);
        mContext = context;
    }

    /** What the host hands the stand-in as the SDK server's news feed; null for none. */
    public static void serveNewsFeed(NewsFeed feed) {
        servedNewsFeed = feed;
    }

    private static void report(String callback) {
        Log.i("ADX", "banner " + callback);
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(() -> {
            mNewsFeed = servedNewsFeed;
            loadAdNetwork(0);
        });
    }

    protected void loadAdNetwork(int refreshTime) {
        if (mIsDestroyed) {
            return;
        }
        PlaceholderBanner event = new PlaceholderBanner();
        event.loadAd(mContext, Collections.emptyMap(), new BCustomEventListener() {
            public void onAdLoaded() {
                addCustomEventView(event);
                report("onAdLoaded");
                if (mListener != null) mListener.onAdLoaded();
            }

            public void onAdError() {
                report("onAdError");
                if (mListener != null) mListener.onAdError(0);
            }

            public void onAdClicked() {
                report("onAdClicked");
                if (mListener != null) mListener.onAdClicked();
            }

            public void onAdImpression() {
                report("onAdImpression");
            }
        });
    }

    protected void addCustomEventView(BannerCustomEvent event) {
        if (mNextAdContentView != null) {
            destroyCustomEvent(mNextAdContentView);
        }
        removeAllViews();
        addView(event.getAdView());
        mNextAdContentView = event;
        event.impression();
        mIsAvailableNextAdRequest = false;
        mNetworkErrorIdx = 0;
    }

    protected void destroyCustomEvent(BannerCustomEvent event) {
        event.destroy();
    }

    public void destroy() {
        report("destroyed");
        mIsDestroyed = true;
        if (mNextAdContentView != null) {
            destroyCustomEvent(mNextAdContentView);
            mNextAdContentView = null;
        }
        removeAllViews();
    }

    /** The banner the stand-in mediates: a plain 50 dp placeholder. */
    private static class PlaceholderBanner extends BannerCustomEvent {
        private TextView view;
        private BCustomEventListener listener;

        @Override
        public void loadAd(Context context, Map<String, String> serverExtras, BCustomEventListener listener) {
            this.listener = listener;
            view = new TextView(context);
            view.setText("AD");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0x44, 0x55, 0x88));
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * context.getResources().getDisplayMetrics().density)));
            view.setOnClickListener(v -> listener.onAdClicked());
            listener.onAdLoaded();
        }

        @Override
        public View getAdView() {
            return view;
        }

        @Override
        public void impression() {
            listener.onAdImpression();
        }
    }
}
