/*
 * Loads and shows one interstitial ad for a placement through the inherited state field. load
 * moves state from 0 to 1, and the API callback sets 2 on success or returns to 0 on failure.
 * onResume requires 2, sets 3, and builds the popup inside a dimmed overlay. A frame that cannot
 * be built resets state to 0 and frees the ad's bitmaps. Every failure is reported through
 * notifyError with the wrapped item.
 */
package com.tnkfactory.ad.pub.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.InterstitialAdItem;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.tracking.AdApiClient;
import com.tnkfactory.ad.pub.tracking.Callback;

public final class InterstitialAdController extends BaseAdController {
    /**
     * Set by a cast in the constructor, so passing any other AdItem type throws
     * ClassCastException.
     */
    public InterstitialAdItem adItem;
    public AdPopupView interstitialView;

    public InterstitialAdController(AdItem adItem, String placement) {
        super(placement);
        this.adItem = (InterstitialAdItem) adItem;
    }

    @Override
    public final void onReset() {
        // Relies on interstitialView having been created by onResume's posted task; before that it
        // is null.
        interstitialView.handler.sendEmptyMessage(0);
    }

    @Override
    public final void load(Context context) {
        if (!hasPlacementId()) {
            notifyError(adItem, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }

        // Only state 0 may load, so a controller that is loading (1), loaded (2) or shown (3)
        // reports a duplicate load.
        if (state != 0) {
            notifyError(adItem, AdError.FAIL_DUP_LOAD);
            return;
        }

        if (!canShow(context)) {
            notifyError(adItem, AdError.FAIL_CANCELED);
            return;
        }

        // Set before the request so that a second load while waiting fails the duplicate check.
        this.state = 1;
        ViewUtils.Size screenSize = ViewUtils.getScreenSize(context);
        AdApiClient client = new AdApiClient(context);
        // Orientation 0 is sent as 0 and any other value as 1.
        client.requestAd(placementId, screenSize.orientation == 0 ? 0 : 1, new Callback() {
            @Override
            public void onResult(Object value) {
                ad = (AdResponse) value;

                // A null response reports FAIL_NO_AD and a failed one reports its own error;
                // either way state returns to 0 so load can run again.
                if (ad == null || ad.failed) {
                    state = 0;
                    AdError adError;
                    if (ad == null) {
                        adError = AdError.FAIL_NO_AD;
                    } else {
                        adError = ad.getError();
                    }
                    notifyError(adItem, adError);
                    return;
                }

                state = 2;
                notifyLoaded(adItem);
            }

            @Override
            public void onError(Throwable error) {
                state = 0;
                Logger.e(ErrorMessage.builderOf("error #2102 : ").append(error.toString()).toString());
                notifyError(adItem, AdError.FAIL_SYSTEM);
            }
        });
    }

    @Override
    public final void onResume(Context context) {
        // Showing needs state 2; states 0 and 1 mean no ad has arrived yet.
        if (state == 0 || state == 1) {
            notifyError(adItem, AdError.FAIL_SHOW_BEFORE_LOAD);
            return;
        }

        if (state == 3) {
            notifyError(adItem, AdError.FAIL_DUP_SHOW);
            return;
        }

        state = 3;
        final OverlayView dimmedBgLayer = new OverlayView(context);
        // The context must be an Activity because it is cast here. If the overlay cannot show or
        // the activity is finishing, state resets to 0 but the loaded ad stays assigned.
        if (dimmedBgLayer.show(ad.displayMode) == false || ((Activity) context).isFinishing()) {
            state = 0;
            notifyError(adItem, AdError.FAIL_FINISHED_ACTIVITY);
            return;
        }

        // The popup is built in a posted task, so it runs after the overlay has been shown and
        // uses the overlay's reported size.
        dimmedBgLayer.post(new Runnable() {
            @Override
            public void run() {
                final Context dimmedBgContext = dimmedBgLayer.getContext();
                int[] dimensions = dimmedBgLayer.getViewSize();
                AdPopupView popupView;
                try {
                    popupView = new AdPopupView(dimmedBgContext, dimensions[0], dimensions[1], ad);
                } catch (Exception e) {
                    e.printStackTrace();
                    popupView = null;
                }
                interstitialView = popupView;
                if (interstitialView != null && interstitialView.ready) {
                    interstitialView.listener = new InterstitialCloseListener(InterstitialAdController.this);
                    interstitialView.options = extras;

                    // On tablet layouts the popup sits inside a centered FrameLayout sized to the
                    // overlay rather than directly in the overlay.
                    if (dimmedBgLayer.tabletLayout) {
                        int[] wrapperSize = dimmedBgLayer.getViewSize();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(wrapperSize[0], wrapperSize[1]);
                        lp.gravity = Gravity.CENTER;
                        FrameLayout wrapper = new FrameLayout(dimmedBgLayer.getContext());
                        wrapper.setLayoutParams(lp);
                        dimmedBgLayer.addView(wrapper);
                        wrapper.addView(interstitialView);
                    } else {
                        dimmedBgLayer.addView(interstitialView);
                    }

                    interstitialView.focusAndAnimate();

                    // A positive timeout schedules an AutoCloseTask, for example 5 seconds posts
                    // it 5000 ms later; the task is kept on the view.
                    long timeoutSec = interstitialView.adData.timeoutSec;
                    if (timeoutSec > 0) {
                        AutoCloseTask autoCloseTask = new AutoCloseTask(interstitialView);
                        interstitialView.autoCloseTask = autoCloseTask;
                        interstitialView.handler.postDelayed(autoCloseTask, timeoutSec * 1000);
                    }

                    // The display time is stored per placement only after a successful show.
                    PrefsStore.getInstance(dimmedBgContext).recordTimestamp(placementId);
                } else {
                    // The failure path removes the overlay, resets state, clears the ad's bitmaps
                    // and drops the ad, so a new load is needed before showing again.
                    dimmedBgLayer.dismiss();
                    state = 0;
                    AdResponse current = ad;
                    if (current != null) {
                        current.bitmaps.clear();
                        ad = null;
                    }
                    notifyError(adItem, AdError.FAIL_AD_FRAME);
                }
            }
        });
    }
}
