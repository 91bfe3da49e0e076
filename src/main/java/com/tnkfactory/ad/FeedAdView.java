/*
 * A feed ad view. Like the banner, it builds a controller for its placement and passes the
 * listener, loading and measuring to it, but it does not pass on window visibility or detach
 * events.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.pub.ui.AdControllerFactory;
import com.tnkfactory.ad.pub.ui.BaseAdController;

/**
 * 피드형 광고 뷰: 목록 사이에 들어가는 넓은 광고.
 */
public class FeedAdView extends RelativeLayout implements AdItem {
    private final BaseAdController controller;

    public FeedAdView(Context context, String placementId) {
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
        // The controller returns the width and height to use; both are imposed as EXACTLY, so the
        // parent's specs serve only as input.
        int[] size = controller.getSize(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
    }
}
