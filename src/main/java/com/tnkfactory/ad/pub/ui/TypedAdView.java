/*
 * Ad view sized from the response's viewWidth and viewHeight. The static create method builds one
 * and also calls focusAndAnimate when the response's adType is 4.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;

public final class TypedAdView extends BaseAdView {

    public TypedAdView(Context context, AdResponse ad) {
        super(context, ad.viewWidth, ad.viewHeight, ad, false);
    }

    @Override
    public final void clearAnimations(int adType, boolean b) {
    }

    public static TypedAdView create(Context context, AdResponse ad) {
        try {
            System.currentTimeMillis();
            TypedAdView view = new TypedAdView(context, ad);

            if (ad.adType == 4) {
                view.focusAndAnimate();
            }

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
