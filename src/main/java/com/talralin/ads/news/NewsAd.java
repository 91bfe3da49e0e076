/*
 * Shows a mediated banner inside a news layout. The load is refused unless the inherited mNewsFeed
 * has both a title and a link. When a custom event view arrives, the binder's layout is inflated
 * into the given container and the ad view is placed in the banner slot. The title and the icon
 * are also made to open the news link. The feed, the handler and the current event are inherited
 * from BannerAd, which drives loadAdNetwork and addCustomEventView.
 */
package com.talralin.ads.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talralin.ads.BannerAd;
import com.talralin.ads.NewsViewBinder;
import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.BannerCustomEvent;
import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.util.ADXLogUtil;

public class NewsAd extends BannerAd {
    private static final String TAG = NewsAd.class.getSimpleName();

    private NewsViewBinder mNewsViewBinder;
    private ViewGroup mAdContainer;
    private NewsClickListener mNewsClickListener;

    /**
     * The binder supplies the layout and view ids. The container is emptied and refilled each time
     * an ad view is added.
     */
    public NewsAd(Context context, String adUnitId, AdConstants.BANNER_AD_SIZE bannerAdSize, NewsViewBinder viewBinder, ViewGroup adContainer) {
        super(context, adUnitId, bannerAdSize);
        mNewsViewBinder = viewBinder;
        mAdContainer = adContainer;
    }

    @Override
    protected void loadAdNetwork(int refreshTime) {
        // Once the ad is destroyed, further loads are ignored without any message.
        if (mIsDestroyed) {
            return;
        }

        // A missing feed and a blank title or link both send message 204 to mHandler and skip the
        // network load.
        if (mNewsFeed == null) {
            ADXLogUtil.d(TAG, "NewsFeed data is null!");
            mHandler.sendEmptyMessage(204);
            return;
        }

        if (TextUtils.isEmpty(mNewsFeed.getTitle()) || TextUtils.isEmpty(mNewsFeed.getLink())) {
            ADXLogUtil.d(TAG, "NewsFeed title or link is null!");
            mHandler.sendEmptyMessage(204);
            return;
        }

        // Only a feed with both a title and a link reaches the base network load.
        super.loadAdNetwork(refreshTime);
    }

    @Override
    protected void addCustomEventView(final BannerCustomEvent bannerCustomEvent) {
        try {
            // The previous event is destroyed before its view is replaced, so only one event stays
            // live.
            if (mNextAdContentView != null) {
                destroyCustomEvent(mNextAdContentView);
            }

            ViewGroup adViewGroup = (ViewGroup) inflate(mContext, mNewsViewBinder.getLayoutId(), null);
            // The container is emptied first so it holds exactly one news layout.
            mAdContainer.removeAllViews();
            mAdContainer.addView(adViewGroup);

            View adView = bannerCustomEvent.getAdView();
            // If the banner id is not found in the layout, addView throws. The outer catch then
            // leaves the inflated layout with no ad in it.
            ViewGroup nativeAdViewGroup = adViewGroup.findViewById(mNewsViewBinder.getBannerId());
            nativeAdViewGroup.addView(adView);

            TextView titleTextView = adViewGroup.findViewById(mNewsViewBinder.getNewsTitleId());
            // The title and the icon are optional. When either view is absent, its click handling
            // is skipped.
            if (titleTextView != null) {
                titleTextView.setText(mNewsFeed.getTitle());
                titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The link is read at click time, so it follows whatever mNewsFeed
                            // holds when the tap happens.
                            ClickThroughUtil.goToBrowser(mContext, mNewsFeed.getLink());
                            if (mNewsClickListener != null) {
                                mNewsClickListener.onNewsClicked();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            View newsBashView = adViewGroup.findViewById(mNewsViewBinder.getNewsIconId());
            if (newsBashView != null) {
                newsBashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ClickThroughUtil.goToBrowser(mContext, mNewsFeed.getLink());
                            if (mNewsClickListener != null) {
                                mNewsClickListener.onNewsClicked();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The new event becomes current and its impression is recorded right after its view is
            // shown.
            mNextAdContentView = bannerCustomEvent;

            if (mNextAdContentView != null) {
                mNextAdContentView.impression();
            }

            // The inherited next-request flag and network error index are cleared only after a
            // successful display.
            mIsAvailableNextAdRequest = false;
            mNetworkErrorIdx = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void destroyCustomEvent(final BannerCustomEvent bannerCustomEvent) {
        super.destroyCustomEvent(bannerCustomEvent);
    }

    /**
     * The listener is optional, and clicks still open the browser without one.
     */
    public void setNewsClickListener(NewsClickListener listener) {
        mNewsClickListener = listener;
    }

    public interface NewsClickListener {

        void onNewsClicked();
    }
}
