/*
 * Builds an ad's view tree from server config, fills it with the response data, and starts
 * tracking and animations once the ad is first seen on screen. The constructor creates the content
 * with AdViewFactory, binds data through bindAd, then gives the content an EventHandler so its
 * views can post messages back here. When the view is attached, layout and scroll listeners are
 * registered and a delayed check runs; once the view is visible, the listeners are removed and
 * startAnimations runs. Clicks go through showOverlay and then handleClick. The ready flag gates
 * handler messages, and clearAnimations sets it back to false.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdContainer;
import com.tnkfactory.ad.pub.AdDialogView;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.YoutubeView;
import com.tnkfactory.ad.pub.tracking.AdPreparer;
import com.tnkfactory.ad.pub.tracking.EventSender;
import com.tnkfactory.ad.pub.tracking.UrlPingThread;
import com.tnkfactory.ad.pub.ping.UrlPinger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 광고 렌더링과 이벤트 처리를 담당하는 컨테이너 뷰입니다.
 */
public abstract class BaseAdView extends RelativeLayout {

  /** 진입 애니메이션. {@code null} 이면 즉시 표시. */
  public Animation entryAnimation = null;

  /** 퇴장 애니메이션. */
  public Animation exitAnimation = null;

  /** 노출/클릭 이벤트 콜백. */
  public CloseListener listener = null;

  /** 서버 응답 데이터. */
  public AdResponse adData = null;

  /** 메시지 핸들러. */
  public EventHandler handler = null;

  /** 자동 비디오 재생 플래그. */
  public boolean isAutoPlay = false;

  /** 노출 시작 시각 (ms). 0 이면 미노출. */
  public long startTime = 0L;

  /** 설정 JSON 기반으로 구성된 뷰 계층. */
  public AdContainer mainView = null;

  /** 클릭/이벤트 파라미터. */
  public Map<String, Object> options = null;

  /** 렌더링 성공 여부. */
  public boolean ready = false;

  /**
   * 오버레이 표시 실행기.
   */
  public interface OverlayHost {

  }

  /** 오버레이 실행기. */
  public OverlayHost overlayHost = null;

  /** 레이아웃 변경 감지 리스너. 가시성 판단에 사용. */
  public LayoutListener layoutListener = null;

  /** 스크롤 변경 감지 리스너. 가시성 판단에 사용. */
  public ScrollListener scrollListener = null;

  /**
   * 설정에 따라 뷰 계층을 만들고 광고 데이터를 바인딩합니다.
   */
  public BaseAdView(Context context, int screenW, int screenH, AdResponse data, boolean available) {
    super(context);

    try {
      // If the factory returns null or throws, ready stays false and the constructor returns
      // early, so no binding happens and handler stays null.
      mainView = AdViewFactory.createContent(context, screenW, screenH, data.configJson, data.variantJson, data.iconArray, available, data);
      if (mainView == null) {
        ready = false;
        return;
      }
      ready = true;
      addView(mainView);
    } catch (Exception ex) {
      ex.printStackTrace();
      ready = false;
      return;
    }

    // UI 요소에 데이터 바인딩
    bindAd(data);

    // The handler is created only after binding succeeds and holds this view weakly, so content
    // views can post messages without keeping the ad alive.
    handler = new EventHandler(this);
    mainView.setHandler(handler);
  }

  /**
   * Picks entry and exit animations from maxTries, then binds images, web, video, YouTube, rating,
   * text and skip-offset data. Returns true when the background image, a web view, a video or a
   * YouTube slot was bound.
   */
  public final boolean bindAd(AdResponse data) {
    adData = data;
    // 0: 서버에서 지정하지 않은 경우, 1~9 까지 임의 골라줌.
    int animType = data.maxTries;
    // A value of 0 picks a type from the clock: 1000 ms gives 1000 % 9 = 1, plus 1 = 2, which is a
    // fade-in.
    if (animType == 0) {
      animType = (int) ((System.currentTimeMillis() % 9L) + 1);
    }
    // Slot 0 is the entry animation and slot 1 the exit. Type 1, and any value outside 1 to 9,
    // leaves the entry null, so focusAndAnimate shows the ad without delay.
    Animation anims[] = new Animation[2];
    anims[0] = null;
    switch (animType) {
      case 1:
        break;
      case 2:
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(200);
        anims[0] = fadeIn;
        break;
      case 3:
        anims[0] = AnimationFactory.slideInBottom();
        break;
      case 4:
        anims[0] = AnimationFactory.slideInTop();
        break;
      case 5:
        anims[0] = AnimationFactory.slideInLeft();
        break;
      case 6:
        anims[0] = AnimationFactory.slideInRight();
        break;
      case 7: {  // 회전 등장
        // Two full turns about the center while scaling up from zero; the 500 ms set on the set
        // overrides the children's durations.
        Animation rotateIn = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation scaleIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet fade = new AnimationSet(false);
        fade.addAnimation(rotateIn);
        fade.addAnimation(scaleIn);
        fade.setDuration(500);
        anims[0] = fade;
        break;
      }
      case 8: {  // 팝업 (축소 ==> 원래 크기)
        // Starts at 20% size and fully transparent, then grows and fades in over 300 ms.
        Animation scaleAnim = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnim = new AlphaAnimation(0, 1);

        AnimationSet aniSet = new AnimationSet(false);
        aniSet.addAnimation(scaleAnim);
        aniSet.addAnimation(alphaAnim);

        aniSet.setDuration(300);
        anims[0] = aniSet;
        break;
      }
      case 9: {  // 팝다운 (확대 ==> 원래 크기)
        // Same as the popup, but it shrinks from double size down to normal.
        Animation scaleAnim = new ScaleAnimation(2.0f, 1f, 2.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnim = new AlphaAnimation(0, 1);

        AnimationSet aniSet = new AnimationSet(false);
        aniSet.addAnimation(scaleAnim);
        aniSet.addAnimation(alphaAnim);

        aniSet.setDuration(300);
        anims[0] = aniSet;
        break;
      }
    }
    anims[1] = AnimationFactory.createAnimation(animType);
    entryAnimation = anims[0];
    exitAnimation = anims[1];


    // The animations are assigned before this check, so they are set even when there is no content
    // to bind.
    if (mainView == null) {
      return false;
    }

    // Only the background-image entry affects this result; other bitmaps are bound without
    // changing it.
    boolean isSet = bindImages(data);
    boolean bindWeb = false;
    if (data.webView != null) {  // 웹 배너
      View target = null;
      // The web slot is chosen by creativeType 4 or 5. Any other type only logs, and the target
      // stays null, so nothing is attached.
      if (data.creativeType == 4) {
        target = mainView.findViewByKey(StringDecoder.decode("c77c0982e45d"));
      } else if (data.creativeType == 5) {
        target = mainView.findViewByKey(StringDecoder.decode("c77c0c84e85895"));
      } else {
        Logger.e("can't find webview");
      }

      if (target instanceof ViewGroup) {
        ViewGroup parent = (ViewGroup) target;
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        data.webView.setLayoutParams(layout);
        parent.addView(data.webView);
        // The HTML is loaded here only when vdoSkipTime is at least 3, with server as the base URL
        // and linkUrl passed as the page data.
        if (data.vdoSkipTime >= 3) {
          data.webView.loadDataWithBaseURL(data.server, data.linkUrl,
              "text/html", "utf-8", null);
        }
        bindWeb = true;
      }
    }

    boolean bindVideo = false;
    if (data.resourceBaseUrl != null) {
      View target = mainView.findViewByKey(StringDecoder.decode("c77c179fed549e"));
      // The slot must be an AdDialogView; any other view type, or a missing slot, leaves bindVideo
      // false.
      final AdDialogView videoView = (target instanceof AdDialogView) ? (AdDialogView) target : null;
      if (videoView != null) {
        videoView.setAdData(data);
        videoView.setAutoStart(data.needWifi == 1);
        videoView.setMediaPath(data.resourceBaseUrl);
        // wifiOnly == 1 also sets isAutoPlay. The handler clears that flag after it sends event
        // 100.
        if (data.wifiOnly == 1) {
          isAutoPlay = true;
          videoView.wifiOnly = true;
        }
        if (data.extraFlag == 1) {  // 음소거 옵션
          videoView.setMuteOnStart(true);
        }
        bindVideo = true;
      }
    }

    boolean bindYoutube = false;
    // bannerUrl is handed to the YouTube view as its video id.
    if (data.bannerUrl != null) {
      View target = mainView.findViewByKey(StringDecoder.decode("c77c1899fc458469f6"));
      if (target instanceof YoutubeView) {
        final YoutubeView ytv = (YoutubeView) target;
        ytv.setAutoStart(data.needWifi == 1);
        ytv.setYoutubeId(data.bannerUrl);
        bindYoutube = true;
      }
    }

    // The rating goes to two slots, and each slot may be a RatingView or a TextView; 4.5 shows as
    // stars or as the text "4.5".
    if (data.ratio > 0) {
      View target = mainView.findViewByKey(StringDecoder.decode("c77c1397fd589f6c"));
      if (target instanceof RatingView) {
        ((RatingView) target).setRating(data.ratio);
      } else if (target instanceof TextView) {
        ((TextView) target).setText(Float.toString(data.ratio));
      }

      target = mainView.findViewByKey(StringDecoder.decode("c86d0c84e8459865f4"));
      if (target instanceof TextView) {
        ((TextView) target).setText(Float.toString(data.ratio));
      } else if (target instanceof RatingView) {
        ((RatingView) target).setRating(data.ratio);
      }
    }

    // Each value is written to two key variants. setTextById skips null values and slots that are
    // not TextViews, so a missing slot is ignored.
    setTextById(data.closeUrl, StringDecoder.decode("c77c159ffd5d94"));
    setTextById(data.closeUrl, StringDecoder.decode("c77c159ffd5d9439"));
    setTextById(data.shadowUrl, StringDecoder.decode("c77c0593fa52"));
    setTextById(data.textColor, StringDecoder.decode("c77c0593fa52c3"));
    setTextById(data.ctaText, StringDecoder.decode("c77c0282e8"));
    setTextById(data.ctaText, StringDecoder.decode("c77c0282e803"));

    // 영상의 스킵 카운트 ("시:분:초" 또는 "분:초" 형식을 초 단위로 변환)
    if (data.skipOffset != null) {
      // "01:02:03.500" drops the fraction, giving 3600 + 120 + 3 = 3723 s, and "1:30" gives 90.
      // Other part counts, or numbers that fail to parse, leave 0, and hideAllThenShow still runs.
      long seconds = 0L;
      String[] parts = data.skipOffset.split(":");
      if (parts.length != 0) {
        try {
          if (parts.length == 3) {
            int dot = parts[2].indexOf(".");
            if (dot != -1) {
              parts[2] = parts[2].substring(0, dot);
            }
            seconds = (long) (Integer.parseInt(parts[0]) * 3600) + Integer.parseInt(parts[1]) * 60
                + Integer.parseInt(parts[2]);
          } else if (parts.length == 2) {
            seconds = (long) (Integer.parseInt(parts[0]) * 60) + Integer.parseInt(parts[1]);
          }
        } catch (NumberFormatException ex) {
        }
      }
      mainView.hideAllThenShow(seconds);
    }

    return isSet || bindWeb || bindVideo || bindYoutube;
  }

  /**
   * 설정에 따라 필요한 이미지를 연결합니다.
   * 
   * @param data 서버 응답 데이터.
   */
  public final boolean bindImages(AdResponse data) {
    // Walks every bitmap key, finds the view with that key and binds either an image or a
    // background.
    boolean isSet = false;
    for (String key : (Set<String>) data.bitmaps.keySet()) {
      BackgroundImage bitmapData = (BackgroundImage) data.bitmaps.get(key);
      if (bitmapData != null) {
        View target = mainView.findViewByKey(key);
        Bitmap bitmap = bitmapData.normalImage;
        // Views that are not ImageViews get the entry applied as a background. ImageViews with no
        // normal bitmap are left unchanged.
        if (!(target instanceof ImageView)) {
          bitmapData.applyBackground(target);
        } else if (bitmap != null) {
          ImageView imageView = (ImageView) target;
          // MATRIX works as a marker that asks for an automatic choice, based on the layout
          // params' width and height rather than the measured size. A 300x100 view (3.0) shows a
          // 400x100 bitmap (4.0) with CENTER_CROP and a 200x100 bitmap (2.0) with FIT_CENTER. For
          // a portrait or square view the test is reversed.
          if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
            // 이미지와 뷰의 가로세로 비율에 따라 크롭 또는 맞춤 선택
            double bitmapRatio = (double) bitmap.getWidth() / bitmap.getHeight();
            double viewWidth = imageView.getLayoutParams().width;
            int viewHeight = imageView.getLayoutParams().height;
            double viewRatio = viewWidth / viewHeight;
            imageView.setScaleType((viewRatio <= 1.0 ? !(bitmapRatio > viewRatio) : bitmapRatio > viewRatio)
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
          }
          imageView.setImageBitmap(bitmap);
          // For the background image, each edge list of views is painted with a color from
          // sampleEdgePixel, using index 2, 3, 0 or 1 for its own list.
          if (StringDecoder.decode("c77c089be85694").equals(key)) {
            // 배경 이미지에서 추출한 색상을 지정된 뷰들에 적용
            if (mainView.leftViews != null && mainView.leftViews.size() > 0) {
              int color = ViewUtils.sampleEdgePixel(bitmap, 2);
              for (String id : (List<String>) mainView.leftViews) {
                mainView.setBackgroundColorOf(id, color);
              }
            }
            if (mainView.rightViews != null && mainView.rightViews.size() > 0) {
              int color = ViewUtils.sampleEdgePixel(bitmap, 3);
              for (String id : (List<String>) mainView.rightViews) {
                mainView.setBackgroundColorOf(id, color);
              }
            }
            if (mainView.topViews != null && mainView.topViews.size() > 0) {
              int color = ViewUtils.sampleEdgePixel(bitmap, 0);
              for (String id : (List<String>) mainView.topViews) {
                mainView.setBackgroundColorOf(id, color);
              }
            }
            if (mainView.bottomViews != null && mainView.bottomViews.size() > 0) {
              int color = ViewUtils.sampleEdgePixel(bitmap, 1);
              for (String id : (List<String>) mainView.bottomViews) {
                mainView.setBackgroundColorOf(id, color);
              }
            }
          }
        }
      }

      if (key.equals(StringDecoder.decode("c77c089be85694")) && bitmapData != null && bitmapData.normalImage != null) {
        isSet = true;
      }
    }
    return isSet;
  }

  /**
   * ID에 해당하는 TextView에 텍스트를 설정합니다.
   * 
   * @param value 텍스트 값.
   * @param id 대상 View의 설정 ID.
   */
  public final void setTextById(String value, String id) {
    if (value != null) {
      View target = mainView.findViewByKey(id);
      if (target instanceof TextView) {
        ((TextView) target).setText(value);
      }
    }
  }

  /**
   * 설정에 따라 애니메이션을 시작합니다.
   *
   */
  public final void startAnimations() {
    // 노출 시작 시각 기록
    if (startTime == 0L) {
      // startTime is set only once, so AdPreparer runs at most once per view even if
      // startAnimations is called again.
      startTime = System.currentTimeMillis();
      AdPreparer preparer = new AdPreparer(getContext(), adData);
      if (!AdClickHandler.isValidUrl(adData.linkUrl) && adData.webView != null) {
        // Preparation waits for the page to finish loading only when linkUrl fails isValidUrl, a
        // web view exists and vdoSkipTime is above 3; in every other case it runs at once.
        if (adData.vdoSkipTime >= 3
            && adData.vdoSkipTime != 3) {
          adData.webView.setPageListener(new PreloadListener(preparer));
        } else {
          preparer.prepare();
        }
      } else {
        preparer.prepare();
      }
    }

    // 설정(JSON)에 정의한 타이머 이벤트 설정
    for (TimedEvent e : mainView.eventActions) {
      // Each config timer is posted on mainView with its own delay, and each call to
      // startAnimations posts them again.
      mainView.postDelayed(new DataRunnable(mainView, e), e.delay);
    }

    // 설정(JSON)에 따라 애니메이션 효과 적용
    for (String id : mainView.animationDirections.keySet()) {
      View target = mainView.findViewByKey(id);
      // Only views that are currently visible get an effect. Names are trimmed, and unknown names
      // are ignored.
      if (target != null && target.getVisibility() == View.VISIBLE) {
        String type = mainView.animationDirections.get(id);
        Animation animation = null;
        if (type != null) {
          switch (type.trim()) {
            case "shake": {
              // 좌우로 흔들기
              TranslateAnimation ta = new TranslateAnimation(0f, 10f, 0f, 0f);
              ta.setDuration(700);
              ta.setRepeatCount(Animation.INFINITE);
              ta.setRepeatMode(Animation.REVERSE);
              ta.setInterpolator(new CycleInterpolator(7));
              ta.setFillAfter(true);
              ta.setStartOffset(2000);    // 2초 뒤에 시작
              animation = ta;
              break;
            }
            case "shrink": {
              // 줄었다가 커졌다가~
              ScaleAnimation sa = new ScaleAnimation(1, 0.5f, 1, 0.5f,
                  Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
              sa.setDuration(1000);    // 1초 동안 애니메이션 
              sa.setRepeatCount(Animation.INFINITE);    // 계속 반복함
              sa.setRepeatMode(Animation.REVERSE);
              sa.setInterpolator(new AccelerateInterpolator(4));
              animation = sa;
              break;
            }
            case "blink": {
              // 깜박이기
              AlphaAnimation aa = new AlphaAnimation(1f, 0f); //완전 투명하게
              aa.setDuration(500);
              aa.setRepeatCount(Animation.INFINITE);//애니메이션을 무한 반복
              aa.setFillAfter(true);
              aa.setStartOffset(2000);    // 2초 뒤에 시작
              aa.setInterpolator(new AccelerateInterpolator(2));
              animation = aa;
              break;
            }
          }
        }

        if (animation != null) {
          target.startAnimation(animation);
        }
      }
    }

    // onShown is called after the effects start, on every call.
    if (listener != null) {
      listener.onShown();
    }
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The listeners are created only when null. removeListeners nulls them, so attaching again
    // registers new ones.
    if (layoutListener == null) {
      layoutListener = new LayoutListener(this);
      getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
    if (scrollListener == null) {
      scrollListener = new ScrollListener(this);

      // The creativeView URLs are pinged each time a new scroll listener is created, which
      // includes every re-attach after the listeners were removed.
      if (adData.evtTrackUrls != null && !adData.evtTrackUrls.creativeView.isEmpty()) {
        // CreativeView 트래킹 URL 호출.
        UrlPinger.getInstance().requestUrls(adData.evtTrackUrls.creativeView);
      }
      getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    // 최초 설정 시점을 위해 100ms 지연 후 가시성 판단
    postDelayed(() -> {
        // Checking that both listeners are still set means startAnimations is not repeated here
        // once visibility was already handled or the view was detached.
        if (ViewUtils.isVisibleOnScreen(BaseAdView.this, true) && layoutListener != null && scrollListener != null) {
          removeListeners();
          startAnimations();
        }
      }, 100);
  }

  /**
   * 클릭 URL을 기록하고, 노출 후 대기 시간이 지났으면 오버레이를 띄우거나 바로 클릭을 처리합니다.
   */
  public final void showOverlay(final int event, String url) {
    // The click URL is stored even when the click is then ignored. Clicks before first display, or
    // within pollDelay ms of it, do nothing; for example, with pollDelay 3000, a click 1000 ms
    // after display is dropped.
    if (url == null) {
      Logger.e("error #2103");
      return;
    }

    adData.clickUrl = url;
    if (startTime == 0L) {
      return;
    }

    if (System.currentTimeMillis() - startTime < adData.pollDelay) {
      return;
    }

    if (overlayHost != null) {
      TextView btn = new TextView(getContext());
      btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(event);
            }
        });

      // overlayHost must be a LayoutParamsHolder. The overlay button calls handleClick only when
      // it is tapped.
      LayoutParamsHolder lph = (LayoutParamsHolder) overlayHost;
      RelativeLayout oFrame = OverlayBuilder.createSlideInLayout(lph.holder, btn.getContext(), btn);
      lph.holder.bannerView.addView(oFrame, lph.params);
    } else {
      handleClick(event);
    }
  }

  public final void handleClick(int event) {
    // 현재 광고 클릭 URL 호출.
    String clickUrl = AdClickHandler.buildUrl(adData.description, adData.clickUrl, adData.packageName, event, options);
    AdClickHandler.open(getContext(), clickUrl, true);
    if (adData.trackingUrls != null) {
      new UrlPingThread(adData.trackingUrls).start();
    }

    if (listener != null) {
      listener.onClick();
    }
  }

  /**
   * 광고가 화면에서 제거될 때 리스너를 정리합니다.
   */
  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removing the listeners on detach stops visibility callbacks on a view that is off screen.
    removeListeners();
  }

  /**
   * 가시성 리스너를 제거합니다.
   */
  public final void removeListeners() {
    if (layoutListener != null) {
      getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      layoutListener = null;
    }
    if (scrollListener != null) {
      getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
      scrollListener = null;
    }
  }

  /**
   * Hook called when the entry animation ends, or at once if there is none; it does nothing here.
   */
  public void onAdReady() {

  }

  /**
   * 진입 애니메이션을 시작하고 포커스를 요청합니다.
   */
  public final void focusAndAnimate() {
    setFocusableInTouchMode(true);
    setFocusable(true);

    // With an entry animation, focus and onAdReady wait for the animation's duration. An adType of
    // 4 never requests focus.
    if (entryAnimation != null) {
      postDelayed(new Runnable() {
            @Override
            public void run() {
              if (adData.adType != 4) {
                requestFocus();
              }
              onAdReady();
            }
          }, entryAnimation.getDuration());

      startAnimation(entryAnimation);
    } else {
      if (adData.adType != 4) {
        requestFocus();
      }
      onAdReady();
    }
  }


  /** 뷰 이벤트 메시지 처리 */
  public static final class EventHandler extends Handler {
    public final WeakReference<BaseAdView> viewRef;

    public EventHandler(BaseAdView view) {
      viewRef = new WeakReference<>(view);
    }

    @Override
    public final void handleMessage(Message msg) {
      BaseAdView view = viewRef.get();

      // Messages are dropped once the view is gone or ready is false, for example after
      // clearAnimations.
      if (view != null && msg != null && view.ready) {
        EventSender sender;
        switch (msg.what) {
          // Message 1 reuses the stored click URL, while message 9 takes the URL from msg.obj.
          case 1:
            view.showOverlay(msg.arg1, view.adData.clickUrl);
            break;
          case 0:
            view.clearAnimations(AdListener.CLOSE_SIMPLE, true);
            break;
          case 2:
            view.clearAnimations(AdListener.CLOSE_EXIT, true);
            break;
          case 9:
            view.showOverlay(msg.arg1, (String) msg.obj);
            break;
          case 8: {
            if (view.adData.videoBaseUrl != null) {
              String url = view.adData.videoBaseUrl;
              AdClickHandler.open(view.getContext(), url, false);
            }
            break;
          }
          default:
            // Any other code minus 100 is the event id: 205 sends event 105 with no callback, and
            // 200 sends event 100 with a ViewCreateCallback.
            int msgID = msg.what - 100;
            sender = new EventSender(view.getContext(), view.adData);
            if (msgID == 100) {
              sender.sendEvent(msgID, view.options, new ViewCreateCallback(view));
              view.isAutoPlay = false;   // 오토 플레이인 경우, 딱 한 번만~!
            }
            else {
              sender.sendEvent(msgID, view.options, null);
            }
        }
      }
    }
  }

  public void clearAnimations(int type, boolean extra) {
    // Stops each config-driven view animation, then clears ready so the handler ignores later
    // messages.
    for (String id : mainView.animationDirections.keySet()) {
      View anim = mainView.findViewByKey(id);
      if (anim != null) {
        anim.clearAnimation();
      }
    }

    ready = false;
  }

  /**
   * 웹 페이지 로딩이 끝나면 {@link AdPreparer#prepare()}를 실행합니다.
   */
  private static class PreloadListener implements WebAdView.WebViewListener {
    private final AdPreparer preparer;

    PreloadListener(AdPreparer preparer) {
      this.preparer = preparer;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
      // Runs the deferred preparation once the web page has finished loading.
      preparer.prepare();
    }
  }
}
