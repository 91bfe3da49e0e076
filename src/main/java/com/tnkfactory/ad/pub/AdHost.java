/*
 * A plain VideoView subclass that AdDialogView uses as its video surface.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.widget.VideoView;

/**
 * 동영상 광고가 그려지는 화면.
 */
public class AdHost extends VideoView {
    public AdHost(Context context) {
        super(context);
    }
}
