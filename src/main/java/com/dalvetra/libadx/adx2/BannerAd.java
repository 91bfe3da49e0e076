/*
 * Adds an SDK banner below the app's web view and loads an ad into it, as a singleton. Init first
 * runs addBannerLayout. That method inflates the banner layout into the activity's main_container,
 * gives the web view a 50dp bottom margin and constrains the banner's top to the web view's
 * bottom. Init then finds the inflated banner by id, attaches a logging listener and starts a
 * load. onDestroy only destroys the SDK banner object, so its view stays in the layout until the
 * next Init removes it.
 */
package com.dalvetra.libadx.adx2;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.dalvetra.commonlibrary.constants.ConstantsAd;
import com.dalvetra.commonlibrary.utils.CUtils;
import com.dalvetra.libadx.R;

import java.lang.ref.WeakReference;

public class BannerAd {

    private static final String TAG = "ADX2:BannerAd";
    public static BannerAd instance;
    private WeakReference<Activity> mAct;
    private com.talralin.ads.BannerAd bannerAd;

    public static BannerAd shared() {
        if (instance == null) {
            instance = new BannerAd();
        }
        return instance;
    }

    private BannerAd() {

    }

    public void Init(WeakReference<Activity> act) {
        if (ConstantsAd.AD_ENABLE_BANNER == false)
            return;

        // Init needs the referenced activity to be alive and to contain main_container, because
        // mAct.get() and the found layout are used without null checks.
        mAct = act;
        addBannerLayout();
        bannerAd = mAct.get().findViewById(R.id.banner);
        bannerAd.setBannerListener(new com.talralin.ads.BannerAd.BannerListener() {
            @Override
            public void onAdLoaded() {
                CUtils.LOGD(TAG, "ADX onAdLoaded");
            }

            @Override
            public void onAdError(int i) {
                CUtils.LOGD(TAG, "ADX onAdError");
            }

            @Override
            public void onAdClicked() {
                CUtils.LOGD(TAG, "ADX onAdClicked");
            }
        });
        bannerAd.loadAd();
    }

    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        if( mAct != null )
            mAct = null;
    }

    private void addBannerLayout() {
        //main_container에 배너 레이아웃을 추가한다
        ConstraintLayout layout = mAct.get().findViewById(com.dalvetra.commonlibrary.R.id.main_container);
        // A banner that DestroyBannerAd left behind goes, so the new one is the one found by its id.
        View oldBanner = layout.findViewById(R.id.banner);
        if (oldBanner != null)
            layout.removeView(oldBanner);
        LayoutInflater lif = (LayoutInflater) mAct.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The layout is inflated with a null root, so the params passed here set the size: full
        // width and content height.
        layout.addView(lif.inflate(R.layout.banner_layout, null), params);

        //WebView에 bottom margin 주기
        WebView wv = mAct.get().findViewById(com.dalvetra.commonlibrary.R.id.webView);
        if (wv != null) {
            ViewGroup.MarginLayoutParams wvLP = (ViewGroup.MarginLayoutParams) wv.getLayoutParams();
            // The margin converts 50dp to pixels with the display density; for example, at density
            // 2.0 it is 100 px. The margin is set whatever the banner's actual height is.
            wvLP.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mAct.get().getResources().getDisplayMetrics());
            wv.setLayoutParams(wvLP);
        }

        //배너의 top을 WebView의 bottom에 연결해 아래에 붙인다.
        ConstraintSet set = new ConstraintSet();
        // clone copies the constraints the children already have, so the connect only adds the
        // banner-top-to-web-view-bottom link, and applyTo writes all of them back.
        set.clone(layout);
        set.connect(R.id.banner, ConstraintSet.TOP, R.id.webView, ConstraintSet.BOTTOM, 0);
        set.applyTo(layout);
    }


}
