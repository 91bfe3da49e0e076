/*
 * When an animation on the text view ends, clears it and marks the view selected, which lets a
 * marquee-ellipsized TextView start scrolling; start and repeat events are ignored.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.animation.Animation;
import android.widget.TextView;

public final class TextAnimationListener implements Animation.AnimationListener {
	public final TextView textView;

	public TextAnimationListener(TextView textView) {
		this.textView = textView;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		textView.clearAnimation();
		textView.setSelected(true);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
