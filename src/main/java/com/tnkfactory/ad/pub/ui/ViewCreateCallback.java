/*
 * Forwards a result code to the parent view's CloseListener through onVideoCompleted, and uses
 * VIDEO_VERIFY_FAILED_ERROR in place of a null result.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.tracking.Callback;

public final class ViewCreateCallback extends Callback {
    public final BaseAdView parentView;

    public ViewCreateCallback(BaseAdView parentView) {
        this.parentView = parentView;
    }

    @Override
    public final void onResult(Object value) {
        // The result must be an Integer or null; any other type throws ClassCastException.
        Integer errorCode = (Integer) value;
        if (errorCode == null) {
            errorCode = AdListener.VIDEO_VERIFY_FAILED_ERROR;
        }

        // The listener is read when the callback fires; if none is set, the code is dropped.
        CloseListener closeListener = parentView.listener;
        if (closeListener != null) {
            closeListener.onVideoCompleted(errorCode);
        }
    }

    /**
     * Any error reports the same verify code as a null result.
     */
    @Override
    public final void onError(Throwable error) {
        // Logs a decoded message prefix followed by the error text.
        Logger.e(StringDecoder.decode("853b41b3fb439e79b3686c4a32fc75a38fd407102a4288861e61be7a1aea85373858cb55b88d6cef0d389448fb0149") + error.toString());

        CloseListener closeListener = parentView.listener;
        if (closeListener != null) {
            closeListener.onVideoCompleted(AdListener.VIDEO_VERIFY_FAILED_ERROR);
        }
    }
}
