/*
 * Pairs an OverlayBuilder with a RelativeLayout.LayoutParams and exposes both as a
 * BaseAdView.OverlayHost; it only stores the two references.
 */
package com.tnkfactory.ad.pub.ui;

import android.widget.RelativeLayout;

public final class LayoutParamsHolder implements BaseAdView.OverlayHost {

	public final OverlayBuilder holder;
	public final RelativeLayout.LayoutParams params;

	public LayoutParamsHolder(OverlayBuilder holder, RelativeLayout.LayoutParams params) {
		this.holder = holder;
		this.params = params;
	}
}
