/*
 * Stand-in for the ADX SDK's banner view (the SDK is not served). It fetches nothing: loadAd
 * shows a plain 50 dp placeholder and reports onAdLoaded through the listener, logged under ADX.
 */
package com.talralin.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BannerAd extends FrameLayout {
    public interface BannerListener {
        void onAdLoaded();

        void onAdError(int errorCode);

        void onAdClicked();
    }

    protected Context mContext;
    protected boolean mIsDestroyed;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerListener mListener;

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(() -> {
            if (mIsDestroyed) {
                return;
            }
            removeAllViews();
            TextView placeholder = new TextView(mContext);
            placeholder.setText("AD");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.WHITE);
            placeholder.setBackgroundColor(Color.rgb(0x44, 0x55, 0x88));
            placeholder.setOnClickListener(v -> {
                Log.i("ADX", "banner onAdClicked");
                if (mListener != null) mListener.onAdClicked();
            });
            int height = (int) (50 * getResources().getDisplayMetrics().density);
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            Log.i("ADX", "banner onAdLoaded");
            if (mListener != null) mListener.onAdLoaded();
        });
    }

    public void destroy() {
        Log.i("ADX", "banner destroyed");
        mIsDestroyed = true;
        removeAllViews();
    }
}
