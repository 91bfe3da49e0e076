/*
 * Shows a popup ad and closes it on a back-key release, a change of orientation or an auto-close,
 * then reports the close reason and pings the ad's skip and close tracking URLs. Every close goes
 * through clearAnimations. When isAutoPlay is set and the main view holds a confirm dialog, that
 * method hands control to a system alert and returns. Otherwise it closes through the base class
 * and cancels any pending AutoCloseTask on the shared handler. It then clears the enclosing
 * OverlayView's background and either plays the exit animation or dismisses the overlay and tells
 * the listener at once.
 */
package com.tnkfactory.ad.pub.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.pub.AdDialogView;
import com.tnkfactory.ad.pub.AdHost;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.ping.UrlPinger;

import java.util.List;

/**
 * Popup ad. If isAutoPlay is set and a confirm dialog is showing, closing asks the user first.
 */
public final class AdPopupView extends BaseAdView {

    public static final int defaultCloseReason = 0;

    /**
     * Close reason used when the back key is released, copied from adData.delay by the
     * constructor.
     */
    public int backCloseAction;
    /**
     * Auto-close runnable on handler; once a close goes ahead, clearAnimations removes it from
     * handler and sets it to null.
     */
    public AutoCloseTask autoCloseTask = null;

    @Override
    public void onAdReady() {
        // Watches later layout passes, because the ad is built for one orientation and a rotation
        // must close it.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {

                // 1 when the view is taller than it is wide, so 1080 wide by 1920 high gives 1;
                // equal sides give 0.
                int orientation = (right - left) < (bottom - top) ? 1 : 0;

                if (adData.orientation != orientation) {
                    // Cleared first so clearAnimations skips the confirm alert and closes at once,
                    // without the exit animation.
                    isAutoPlay = false;
                    clearAnimations(AdListener.CLOSE_SIMPLE, false);
                }
            }
        });
    }

    public AdPopupView(Context context, int maxWidth, int maxHeight,
            AdResponse adData) {
        super(context, maxWidth, maxHeight, adData, true);
        this.backCloseAction = adData.delay;
    }

    /**
     * Set on back-key down and consumed on key up, so an up event with no matching down in this
     * view does not close the popup.
     */
    public boolean backPressed = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            backPressed = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressed) {
                backPressed = false;
                // A negative backCloseAction still consumes the key but leaves the popup open.
                if (backCloseAction >= 0) {
                    clearAnimations(backCloseAction, true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearAnimations(final int reason, final boolean startAnimation) {

        // The original dialog is dismissed and replaced by a system alert. Choosing negative
        // clears isAutoPlay and calls this method again, so the second pass always closes.
        if (isAutoPlay == true) {

            // Looks up the confirm dialog by key in the main view; anything that is not an
            // AdDialogView counts as absent, and the close goes ahead normally.
            View liveView = mainView.findViewByKey(StringDecoder.decode("c77c179fed549e"));
            AdDialogView confirmDialog;

            if (liveView instanceof AdDialogView) {
                confirmDialog = (AdDialogView) liveView;
            } else {
                confirmDialog = null;
            }

            if (confirmDialog != null) {
                // The ad's own dialog is dismissed before the system alert appears, so only one
                // prompt shows.
                confirmDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle(Html.fromHtml(DialogConfig.getForLocale().closeVideoPrompt));
                builder.setMessage(DialogConfig.getForLocale().rewardLostMessage);
                builder.setNegativeButton(Html.fromHtml(DialogConfig.getForLocale().closeVideoLabel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                            int which) {

                        isAutoPlay = false;
                        clearAnimations(reason, startAnimation);
                    }

                });
                // The positive choice marks the original dialog as confirmed and closes it.
                ConfirmClickListener confirmClickListener = new ConfirmClickListener(confirmDialog);
                builder.setPositiveButton(Html.fromHtml(DialogConfig.getForLocale().resumeVideoLabel), confirmClickListener);
                // Back presses and outside touches do not dismiss the alert, so it ends through
                // one of its two buttons.
                builder.setCancelable(false);
                builder.create().show();

                return;
            }
        }

        super.clearAnimations(reason, startAnimation);

        if (autoCloseTask != null) {
            handler.removeCallbacks(autoCloseTask);
            autoCloseTask = null;
        }

        // Walks up the parents to the nearest OverlayView; with none, nothing below runs,
        // including the tracking pings.
        final OverlayView parent = findContainer(getParent());
        if (parent == null) return;

        parent.setBackgroundColor(Color.TRANSPARENT);

        // Animates out only when asked to, when an exit animation exists, and when the reason is
        // not CLOSE_EXIT. Hosted ad views are hidden first, and on the next message the popup is
        // hidden and animated, with a CallbackRunnable carrying the reason posted for after the
        // animation's duration.
        if (startAnimation == true && exitAnimation != null && reason != AdListener.CLOSE_EXIT) {
            List<AdHost> adHostList = ViewUtils.findViewsOfType(this, AdHost.class);
            for (AdHost adHost : adHostList) {
                adHost.setVisibility(View.GONE);
            }

            post(new Runnable() {

                @Override
                public void run() {
                    AdPopupView.this.setVisibility(View.GONE);
                    AdPopupView.this.postDelayed(new CallbackRunnable(AdPopupView.this, reason), exitAnimation.getDuration());
                    AdPopupView.this.startAnimation(exitAnimation);
                }
            });
        } else {
            // Immediate path: the overlay is dismissed and the listener gets the reason
            // synchronously.
            final OverlayView parentView = findContainer(getParent());
            if (parentView != null) parentView.dismiss();

            if (listener != null) {
                listener.onClose(reason);
            }
        }

        // The skip list and the close list are each pinged when they are not empty, whatever the
        // close reason.
        if (adData == null) return;
        if (adData.evtTrackUrls != null && adData.evtTrackUrls.skip.isEmpty() == false) {
            UrlPinger.getInstance().requestUrls(adData.evtTrackUrls.skip);
        }
        if (adData.evtTrackUrls != null && adData.evtTrackUrls.close.isEmpty() == false) {
            UrlPinger.getInstance().requestUrls(adData.evtTrackUrls.close);
        }

    }

    /**
     * Recursive search up the parent chain; returns null at the root when no OverlayView encloses
     * the view.
     */
    public OverlayView findContainer(ViewParent v) {
        if (v != null) {
            if (v instanceof OverlayView) return (OverlayView) v;
            else return findContainer(v.getParent());
        }
        else
            return null;
    }

}
