/*
 * Forwards events from an ad view to its OverlayBuilder. onShown and onReload report the banner as
 * shown, and onClick and onOpen report a click. A finished video reaches the owner's listener only
 * when one is set. Progress and close events are dropped.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.BannerAdView;

public final class BannerEventRelay implements CloseListener {
    @Override
    public final void onVideoProgress(int percentage) {

    }
    @Override
    public final void onShown() {
        onReload();
    }
    @Override
    public final void onClick() {
        onOpen();
    }
    @Override
    public final void onClose(int reason) {
    }
    @Override
    public final void onOpen() {
        OverlayBuilder is = this.owner;
        is.notifyClick((AdItem) is.bannerView);
    }
    @Override
    public final void onReload() {
        OverlayBuilder is = this.owner;
        is.notifyShown(is.bannerView);
    }
    @Override
    public final void onVideoCompleted(int duration) {
        OverlayBuilder is = this.owner;
        BannerAdView view = is.bannerView;
        AdListener listener = is.listener;
        if (listener != null) {
            listener.onVideoCompletion(view, duration);
        }
    }

    /**
     * Controller whose bannerView and listener each forwarded event uses; set once in the
     * constructor.
     */
    public final OverlayBuilder owner;
    public BannerEventRelay(OverlayBuilder owner) {
        this.owner = owner;
    }
}
