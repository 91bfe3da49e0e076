/*
 * Wraps a NewsAd built from the given context, unit id, size, view binder and container, and
 * relays its banner callbacks and its news-click callback to a single NewsBannerListener. Callers
 * set the listener, call loadAd, and call destroy when done; after destroy, loadAd does nothing.
 */
package com.talralin.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.talralin.ads.common.AdConstants;
import com.talralin.ads.news.NewsAd;

public class NewsBannerAd {

    private NewsAd mNewsAd;
    private NewsBannerListener mNewsBannerListener;

    /**
     * Both inner listeners read mNewsBannerListener when a callback fires, so a listener set after
     * construction still gets events, and events that arrive while it is null are dropped.
     */
    public NewsBannerAd(Context context, String adUnitId, AdConstants.BANNER_AD_SIZE size, NewsViewBinder viewBinder, ViewGroup adContainerView) {

        mNewsAd = new NewsAd(context, adUnitId, size, viewBinder, adContainerView);

        mNewsAd.setBannerListener(new BannerAd.BannerListener() {
            @Override
            public void onAdLoaded() {
                if (mNewsBannerListener != null) {
                    mNewsBannerListener.onAdLoaded();
                }
            }

            @Override
            public void onAdError(int errorCode) {
                if (mNewsBannerListener != null) {
                    mNewsBannerListener.onAdError(errorCode);
                }
            }

            @Override
            public void onAdClicked() {
                if (mNewsBannerListener != null) {
                    mNewsBannerListener.onAdClicked();
                }
            }
        });

        mNewsAd.setNewsClickListener(new NewsAd.NewsClickListener() {
            @Override
            public void onNewsClicked() {
                if (mNewsBannerListener != null) {
                    mNewsBannerListener.onNewsClicked();
                }
            }
        });
    }

    public void loadAd() {
        if (mNewsAd != null) {
            mNewsAd.loadAd();
        }
    }

    /**
     * Clearing the reference turns later loadAd and destroy calls into no-ops instead of reaching
     * a destroyed NewsAd.
     */
    public void destroy() {
        if (mNewsAd != null) {
            mNewsAd.destroy();
            mNewsAd = null;
        }
    }

    public void setNewsBannerListener(NewsBannerListener newsBannerListener) {
        mNewsBannerListener = newsBannerListener;
    }

    /**
     * onNewsClicked comes from the NewsAd news-click listener; the other three come from its
     * banner listener.
     */
    public interface NewsBannerListener {
        void onAdLoaded();
        void onAdError(int errorCode);
        void onAdClicked();
        void onNewsClicked();
    }
}
