/*
 * A full-screen ad tied to one activity: the controller loads with that activity, and show hands
 * the same activity to the controller's onResume.
 */
package com.tnkfactory.ad;

import android.app.Activity;

import com.tnkfactory.ad.pub.ui.AdControllerFactory;
import com.tnkfactory.ad.pub.ui.BaseAdController;

/**
 * 전면(및 보상형 동영상) 광고. load() 후 isLoaded() 이면 show() 로 띄운다.
 */
public class InterstitialAdItem implements AdItem {
    private final Activity activity;
    private final BaseAdController controller;

    public InterstitialAdItem(Activity activity, String placementId, AdListener listener) {
        this.activity = activity;
        controller = AdControllerFactory.create(this).createController(placementId);
        controller.listener = listener;
    }

    public void setListener(AdListener listener) {
        controller.listener = listener;
    }

    public void load() {
        controller.load(activity);
    }

    public boolean isLoaded() {
        // Both checks must pass, so a loaded ad that the controller no longer treats as valid
        // reports false.
        return controller.isLoaded() && controller.isValid();
    }

    public void show() {
        controller.onResume(activity);
    }
}
