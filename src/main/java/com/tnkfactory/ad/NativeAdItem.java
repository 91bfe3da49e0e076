package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.tnkfactory.ad.pub.ui.AdControllerFactory;
import com.tnkfactory.ad.pub.ui.BaseAdController;
import com.tnkfactory.ad.pub.ui.NativeLayoutSpec;

/**
 * 네이티브 광고. 앱의 레이아웃에 광고 내용을 채운다 (NativeLayoutSpec).
 */
public class NativeAdItem implements AdItem {
    private final Context context;
    private final BaseAdController controller;

    /**
     * The context given here is the one load uses, and the listener is set before any load so no
     * result is missed.
     */
    public NativeAdItem(Context context, String placementId, AdListener listener) {
        this.context = context;
        controller = AdControllerFactory.create(this).createController(placementId);
        controller.listener = listener;
    }

    public void load() {
        controller.load(context);
    }

    /** 광고를 container 안의, spec 이 가리키는 뷰들에 채운다. 로딩 전이면 로딩되는 대로 채운다. */
    public void bind(ViewGroup container, NativeLayoutSpec spec) {
        controller.bindTo(container, spec);
    }
}
