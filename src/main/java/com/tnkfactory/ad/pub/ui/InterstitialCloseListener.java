/*
 * Adapts an interstitial view's events to InterstitialAdController. Shown and reload both report
 * an impression through notifyShown, and click and open both go to notifyClick. Close resets the
 * controller's state and ad before telling its AdListener. Video completion is forwarded with its
 * verify code, and progress is ignored.
 */
package com.tnkfactory.ad.pub.ui;

import com.tnkfactory.ad.AdListener;

/**
 * 전면 광고 뷰의 이벤트를 컨트롤러의 AdListener 로 넘긴다. 닫히면 컨트롤러는 다시 로딩할 수 있다.
 */
public final class InterstitialCloseListener implements CloseListener {
    public final InterstitialAdController controller;

    public InterstitialCloseListener(InterstitialAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onShown() {
        controller.notifyShown(controller.adItem);
    }

    @Override
    public void onClick() {
        controller.notifyClick(controller.adItem);
    }

    @Override
    public void onClose(int reason) {
        // state and ad are cleared before the listener runs, so the controller already looks empty
        // inside onClose.
        controller.state = 0;
        controller.ad = null;
        AdListener listener = controller.listener;
        if (listener != null) {
            listener.onClose(controller.adItem, reason);
        }
    }

    @Override
    public void onOpen() {
        onClick();
    }

    @Override
    public void onReload() {
        onShown();
    }

    @Override
    public void onVideoCompleted(int verifyCode) {
        AdListener listener = controller.listener;
        if (listener != null) {
            listener.onVideoCompletion(controller.adItem, verifyCode);
        }
    }

    @Override
    public void onVideoProgress(int percent) {
    }
}
