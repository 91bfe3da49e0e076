/*
 * Chooses a controller factory from the runtime type of an ad item; that factory later builds a
 * controller for a given session ID. The item is stored once in the shared public field and every
 * subclass passes it on to the controller it builds. Items matching none of the checked types get
 * DefaultFactory, whose createController returns null, so callers of createController must handle
 * null.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.NativeAdItem;

public abstract class AdControllerFactory {
    public AdItem item;

    public AdControllerFactory(AdItem item) {
        this.item = item;
    }

    /**
     * Checks run in order and the first match wins, so an item that is both an InterstitialAdItem
     * and a NativeAdItem gets InterstitialFactory; anything unmatched, including null, falls
     * through to DefaultFactory.
     */
    public static AdControllerFactory create(AdItem item) {
        if (item instanceof InterstitialAdItem) {
            return new InterstitialFactory(item);
        } else if (item instanceof NativeAdItem) {
            return new NativeFactory(item);
        } else if (item instanceof BannerAdView) {
            return new BannerFactory(item);
        } else if (item instanceof FeedAdView) {
            return new FeedFactory(item);
        } else {
            return new DefaultFactory(item);
        }
    }

    /**
     * Called after create; the sessionId is handed unchanged to the new controller together with
     * the item held by this factory.
     */
    public abstract BaseAdController createController(String sessionId);

    // Banner ad factory
    public static final class BannerFactory extends AdControllerFactory {
        public BannerFactory(AdItem item) {
            super(item);
        }

        @Override
        public final BaseAdController createController(String sessionId) {
            // Banner items are served by an OverlayBuilder rather than by a class named after
            // banners.
            return new OverlayBuilder(item, sessionId);
        }
    }

    // Native ads factory
    public static final class NativeFactory extends AdControllerFactory {
        public NativeFactory(AdItem item) {
            super(item);
        }

        @Override
        public final BaseAdController createController(String sessionId) {
            return new NativeAdController(item, sessionId);
        }
    }

    // Interstitial ads factory
    public static final class InterstitialFactory extends AdControllerFactory {
        public InterstitialFactory(AdItem item) {
            super(item);
        }

        @Override
        public final BaseAdController createController(String sessionId) {
            return new InterstitialAdController(item, sessionId);
        }
    }

    // Feed ads factory
    public static final class FeedFactory extends AdControllerFactory {
        public FeedFactory(AdItem item) {
            super(item);
        }

        @Override
        public final BaseAdController createController(String sessionId) {
            // Feed items get a FeedAdLayout, which must itself be a BaseAdController for this
            // return to compile.
            return new FeedAdLayout(item, sessionId);
        }
    }

    // Default fallback factory (when unknown item type)
    public static final class DefaultFactory extends AdControllerFactory {
        public DefaultFactory(AdItem item) {
            super(item);
        }

        /**
         * Returning null here is the only case in which createController yields no controller.
         */
        @Override
        public final BaseAdController createController(String sessionId) {
            // No controller for other item types
            return null;
        }
    }
}
