/*
 * A banner view that creates a controller for its placement and lets that controller do the
 * loading, sizing and lifecycle work. The view itself only passes the listener, load calls,
 * measure passes and window visibility and detach events through to the controller.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.ui.AdControllerFactory;
import com.tnkfactory.ad.pub.ui.BaseAdController;

/**
 * 배너 광고 뷰. 화면에서 가려지면 갱신을 멈추고 다시 보이면 잇는다. 창에서 떨어지면 끝난다.
 */
public class BannerAdView extends RelativeLayout implements AdItem {
    private final BaseAdController controller;

    public BannerAdView(Context context, String placementId) {
        super(context);
        controller = AdControllerFactory.create(this).createController(placementId);
    }

    public void setListener(AdListener listener) {
        controller.listener = listener;
    }

    public void load() {
        controller.load(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The controller picks the banner size from the parent's specs; forcing both dimensions to
        // EXACTLY keeps the layout from stretching or shrinking the banner.
        int[] size = controller.getSize(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // super runs first, so the normal View visibility handling is done before the controller
        // reacts.
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            controller.onDestroy();
        } else {
            controller.onStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.onPause();
    }
}
