/*
 * Controller for a feed ad that loads one ad for its placement and reports the result through the
 * FeedAdView. state goes from 0 to 1 while a request is in flight and to 2 on success, and falls
 * back to 0 on failure so load can be retried. A load while state is not 0 is reported as a
 * duplicate. On success a FeedDisplayTask is posted to the feed view. getSize fits the measured
 * size to a 3.2:1 width-to-height ratio.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.FeedAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.tracking.AdRequester;
import com.tnkfactory.ad.pub.tracking.Callback;

/**
 * 피드형 광고 컨트롤러
 *
 */
public final class FeedAdLayout extends BaseAdController {
  private static final float DEFAULT_RATIO = 3.2f;
  private static final float DEFAULT_HEIGHT_DP = 90.0f;
  public FeedAdView feedView;
  public int screenWidth;
  public int screenHeight;
  public float measuredWidth;
  public float measuredHeight;
  public int minHeight;

  public FeedAdLayout(AdItem adItem, String itemId) {
    super(itemId);
    feedView = (FeedAdView) adItem;
    ViewUtils.Size screenSize = ViewUtils.getScreenSize(feedView.getContext());
    screenWidth = screenSize.getWidth();
    screenHeight = screenSize.getHeight();

    measuredWidth = screenWidth;
    // Initial guess before measuring: a 1080 px screen gives a height of 1080 / 3.2 = 337.5.
    measuredHeight = measuredWidth / DEFAULT_RATIO;
    minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP,
        feedView.getResources().getDisplayMetrics());
  }

  @Override
  public final void load(final Context context) {
    if (!hasPlacementId()) {
      notifyError(feedView, AdError.FAIL_NO_PLACEMENT_ID);
      return;
    }
    // 0: 대기, 1: 요청 중, 2: 로드 완료
    if (state != 0) {
      notifyError(feedView, AdError.FAIL_DUP_LOAD);
      return;
    }

    state = 1;
    AdRequester adRequester = new AdRequester(context);
    adRequester.request(placementId, 5, new Callback() {
      @Override
      public void onError(Throwable cause) {
        // Resetting to 0 lets the caller try load again after a failure.
        state = 0;
        Logger.e(ErrorMessage.builderOf("error #2102 : ").append(cause.toString()).toString());
        notifyError(feedView, AdError.FAIL_SYSTEM);
      }

      @Override
      public void onResult(Object data) {
        ad = (AdResponse) data;
        if (ad != null && !ad.failed) {
          state = 2;
          notifyLoaded(feedView);
          feedView.post(new FeedDisplayTask(FeedAdLayout.this));
        } else {
          state = 0;
          // A null result is reported as no ad; a failed response supplies its own error.
          AdError error = ad == null ? AdError.FAIL_NO_AD : ad.getError();
          notifyError(feedView, error);
        }
      }
    });
  }

  @Override
  public final int[] getSize(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    // UNSPECIFIED specs fall back to the screen size.
    measuredWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? screenWidth : widthSize;

    int measuredW = (int) measuredWidth;
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    measuredHeight = heightMode == View.MeasureSpec.UNSPECIFIED ? screenHeight : heightSize;

    int measuredH = (int) measuredHeight;
    // Too wide: with width 1080 and an EXACTLY height of 200, the field becomes 640, but the
    // returned width stays 1080. Too tall: with width 1080 and an AT_MOST height of 2000, the
    // height becomes 337.5, and 337 is returned.
    if (measuredWidth / measuredHeight > DEFAULT_RATIO) {
      measuredWidth = measuredHeight * DEFAULT_RATIO;
    } else {
      measuredHeight = measuredWidth / DEFAULT_RATIO;
      if (heightMode != View.MeasureSpec.EXACTLY) {
        measuredH = (int) measuredHeight;
      }
    }

    return new int[]{measuredW, measuredH};
  }
}
