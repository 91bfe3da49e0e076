/*
 * Loads a banner ad into a BannerAdView, shows it, and replaces it on a timer. A RefreshThread
 * counts visible seconds and requests reloads (message 0 ticks, message 1 reloads), forwarding
 * both to mainHandler on the constructing thread's looper. There, message 0 builds and adds the ad
 * view and message 1 calls load. load's callbacks move state between 0 (idle or failed), 1
 * (loading) and 2 (loaded) and start the countdown. getSize stores the measured size the show step
 * relies on, while onStop, onDestroy and onPause move lifecycleState among 1, 0 and 3 to suspend,
 * resume or end the cycle.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.BannerAdView;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.tracking.AdRequest;
import com.tnkfactory.ad.pub.tracking.Callback;

/**
 * 배너 광고를 로드해서 표시하고 주기적으로 갱신하는 컨트롤러
 */
public final class OverlayBuilder extends BaseAdController {
    /**
     * Builds a transparent RelativeLayout holding the given label as a green, right-aligned button
     * captioned with the locale's goLabel. The 7dp side padding becomes 14 px per side at density
     * 2. The text is 15sp on a single line, at most 7 ems wide, with marquee ellipsis.
     */
    public static RelativeLayout createSlideInLayout(OverlayBuilder controller, Context ctx, TextView label) {
        RelativeLayout outerLayout = new RelativeLayout(ctx);
        outerLayout.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        label.setLayoutParams(labelParams);
        label.setPadding(
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, ctx.getResources().getDisplayMetrics()),
            0,
            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, ctx.getResources().getDisplayMetrics()),
            0);
        label.setGravity(Gravity.CENTER);
        label.setMaxEms(7);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // White text normally and dark green while pressed; the background below pairs two greens
        // the same way.
        label.setTextColor(ViewUtils.createPressedColorStateList("0xFFFFFFFF", "0xFF006B00"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        DialogConfig dialogConfig = DialogConfig.getForLocale();
        label.setText(dialogConfig.goLabel);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ViewUtils.createPressedColorStateList("0xFF00BF00", "0xFF008F00"));
        label.setBackground(bg);

        label.setVisibility(View.INVISIBLE);
        outerLayout.addView(label);

        // The label was just made invisible, so this branch runs: it attaches a
        // slide-in-from-right animation and then shows the label.
        if (label.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationFactory.createSlideIn("right");
            anim.setAnimationListener(new TextAnimationListener(label));
            label.setAnimation(anim);
            label.setVisibility(View.VISIBLE);

            outerLayout.setOnClickListener(null);
        }
        return outerLayout;
    }

    @Override
    public final void onPause() {
        lifecycleState = 3; // 이후에는 광고를 다시 로드하지 않는다.
        // quitSafely delivers messages already due and discards delayed ones; dropping the
        // reference keeps later calls from scheduling on a dead looper.
        if (refreshThread != null) {
            refreshThread.quitSafely();
            refreshThread = null;
        }
        // Queued show or load messages on the main looper are discarded, and with mainHandler null
        // the refresh thread has nothing left to forward to.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        // The pre-draw listener is kept in a field so it can be unregistered here; otherwise it
        // would stay registered with the view tree.
        if (bannerView != null) {
            ViewTreeObserver vto = bannerView.getViewTreeObserver();
            if (vto != null && preDrawListener != null) {
                vto.removeOnPreDrawListener(preDrawListener);
                preDrawListener = null;
            }
        }
    }

    /**
     * Starts one ad request after guards that each report an AdError and return: no placement id,
     * no banner view, paused, a request in flight, and canShow refusing (checked only after a
     * successful load). A refused reload is retried in 20 s through the refresh thread.
     */
    @Override
    public final void load(Context context) {
        if (!hasPlacementId()) { // placement id 없으면 에러 처리한다.
            notifyError(bannerView, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }
        if (bannerView == null) {
            notifyError(bannerView, AdError.FAIL_SYSTEM);
            return;
        }
        // lifecycleState is 3 only after onPause, and nothing resets it, so every later load ends
        // here.
        if (lifecycleState == 3) { // onPause() 호출된 상태
            notifyError(bannerView, AdError.FAIL_INVALID_STATE);
            return;
        }
        if (state == 1) { // 이미 진행중이면 빠져나간다.
            notifyError(bannerView, AdError.FAIL_DUP_LOAD);
            return;
        }
        // lastLoadTime is set only on a successful response, so the first load, and loads after
        // nothing but failures, skip this check.
        if (lastLoadTime > 0) { // 첫번째 load()가 아니면 표시 가능 여부를 확인한다.
            if (!canShow(context)) {
                RefreshThread ds = refreshThread;
                if (ds!=null) {
                    ds.scheduleRefreshDelayed(20000);
                }
                notifyError(bannerView, AdError.FAIL_CANCELED);
                return;
            }
        }

        // Marks the request in flight and clears the old ad, countdown and show time; the interval
        // falls back to 30 minutes (1,800,000 ms) until a response supplies its own.
        state = 1;
        ad = null;
        remainingTicks = 0;
        lastShowTime = 0;
        refreshIntervalMs = 30 * 60 * 1000;

        // Dropping queued ticks and refreshes stops the old ad's countdown from firing a show or a
        // second load during the request.
        if (refreshThread != null && refreshThread.handler != null) {
            // 예약된 작업이 있으면 취소
            refreshThread.handler.removeCallbacksAndMessages(null);
        }

        new AdRequest(context).request(placementId, 4, new Callback() {
            @Override
            public final void onError(Throwable exception) {
                // Falls back to toString() when the exception has no message.
                final String errMsg = exception.getMessage() == null ? exception.toString() : exception.getMessage();
                Logger.e(errMsg);

                if (lifecycleState == 3) { return; } // onPause() 호출된 상태

                state = 0;

                // 광고 데이터 업데이트 조건 만족하면 이전 데이터는 삭제한다.
                if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs) {
                    // Stale views go only once the refresh interval has passed since the last
                    // successful load; with lastLoadTime still 0 the difference is the whole epoch
                    // time, so a first-ever failure always clears them.
                    if (bannerView != null && bannerView.getChildCount() > 0) {
                        bannerView.removeAllViews();
                        bannerView.invalidate();
                    }
                }

                // 다시 로딩 시작.
                RefreshThread ds = refreshThread;
                // Exceptions retry after 20 s: message 1 on the refresh thread becomes a load on
                // mainHandler.
                if (ds!=null) {
                    ds.scheduleRefreshDelayed(20000);
                }

                notifyError(bannerView, AdError.FAIL_SYSTEM);
            }

            @Override
            public final void onResult(Object result) {
                if (lifecycleState == 3) { return; } // onPause() 호출된 상태

                // A null result or one flagged failed takes the else branch below.
                ad = (AdResponse) result;
                if (ad!=null && !ad.failed) {
                    lastLoadTime = System.currentTimeMillis();
                    refreshIntervalMs = 30 * 60 * 1000;
                    // retryInterval is in seconds: 60 gives 60,000 ms; zero or negative keeps 30
                    // minutes.
                    if (ad.retryInterval > 0) {
                        refreshIntervalMs = ad.retryInterval * 1000L;
                    }
                    state = 2;

                    // Listeners hear of the load before anything is displayed; the ad appears
                    // later through message 0 on mainHandler.
                    notifyLoaded(bannerView);

                    if (bannerView == null) {
                        return;
                    }

                    ViewParent parent = bannerView.getParent();
                    try {
                        // A null parent or one that is not a ViewGroup also throws here, so
                        // whenever visibility can't be confirmed the pre-draw listener is used
                        // instead of starting the countdown.
                        if (!((ViewGroup) parent).isShown()) {
                            throw new Exception();
                        }
                        if (refreshThread != null) {
                            // With remainingTicks reset to 0 in load, the first visible tick
                            // forwards straight to mainHandler to show the ad.
                            refreshThread.scheduleTick();
                        }
                    } catch (Exception e) {
                        // 화면에 보이지 않을 때는 pre draw listener 를 등록한다.
                        ViewTreeObserver vto = bannerView.getViewTreeObserver();
                        preDrawListener = new PreDrawCallback(OverlayBuilder.this, false);
                        vto.addOnPreDrawListener(preDrawListener);
                    }
                    bannerView.requestLayout();
                } else {
                    state = 0;

                    // 광고 데이터 업데이트 조건 만족하면 이전 데이터는 삭제한다.
                    if (System.currentTimeMillis() - lastLoadTime >= refreshIntervalMs) {
                        if (bannerView != null && bannerView.getChildCount() > 0) {
                            bannerView.removeAllViews();
                            bannerView.invalidate();
                        }
                    }

                    // 다시 로딩 시작.
                    RefreshThread ds = refreshThread;
                    if (ds!=null) {
                        // A response without an ad waits the full 30 minutes before retrying,
                        // unlike the 20 s after an exception.
                        ds.scheduleRefreshDelayed(30 * 60 * 1000L);
                    }
                    // A null result maps to FAIL_NO_AD; otherwise the response supplies its own
                    // error.
                    AdError adError = ad == null ? AdError.FAIL_NO_AD : ad.getError();
                    notifyError(bannerView, adError);
                }
            }
        });
    }

    /**
     * Returns the size to measure the banner at and also stores measuredWidth and measuredHeight,
     * which the show step uses to size and height-check the ad view. The stored fields are capped
     * where the returned pair may not be.
     */
    @Override
    public final int[] getSize(int widthMeasureSpec, int heightMeasureSpec) {
        float bannerHeight = bannerHeightPx;
        float bannerWidth = maxWidthPx;
        if (ad!=null) {
            // maxCount 90 doubles the base height: 50dp becomes 100dp, or 100 px becomes 200 px at
            // density 2.
            if (ad.maxCount == 90) {
                bannerHeight *= 2;    // 90 타입은 높이 100dp 가 기준이다.
            }
            // Wide images raise the width cap from 320dp to 360dp. For maxCount 26 a 700x100 image
            // (ratio 7, over 6.4) qualifies; for maxCount 90 the ratio must exceed 3.2.
            if (ad.imageWidth > 0 && ad.imageHeight > 0 && ((ad.maxCount == 26 && ad.imageWidth / (float)ad.imageHeight > 6.4f) || (ad.maxCount == 90 && ad.imageWidth / (float)ad.imageHeight > 3.2f))) {
                bannerWidth = maxHeightPx;  // 가로로 긴 이미지는 최대폭을 넓힌다.
            }
        }

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // A loose height spec takes the banner height. An exact one is capped for the stored value
        // but returned as given, e.g. EXACTLY 150 with a 100 px banner stores 100 and returns 150.
        if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED) {
            measuredHeight = bannerHeight;
        } else {
            measuredHeight = Math.min(heightSize, bannerHeight);
            bannerHeight = heightSize;
        }

        float width;
        // Only an exact width is capped here; AT_MOST uses the offered size and UNSPECIFIED the
        // screen width in defaultWidth.
        if (widthMode == View.MeasureSpec.AT_MOST) {
            width = widthSize;
            measuredWidth = width;
        } else if (widthMode == View.MeasureSpec.UNSPECIFIED) {
            width = defaultWidth;
            measuredWidth = width;
        } else {
            width = widthSize;
            measuredWidth = Math.min(width, bannerWidth);
        }

        // defaultHeight 가 0 인 경우는 maxWidth로 한정한다.
        if (defaultHeight==0) {
            // When defaultHeight is 0, even AT_MOST and UNSPECIFIED widths are capped, e.g.
            // AT_MOST 1080 with a 640 px cap stores 640.
            measuredWidth = Math.min(measuredWidth, bannerWidth);
        }

        // Example: AT_MOST 1080 by EXACTLY 150 returns {1080, 150}, while the fields hold the
        // capped values.
        return new int[] {(int) width, (int) bannerHeight};
    }

    // region Refresh
    public final void setupRefresh(Context context) {
        // Called from the constructor: resets state, creates the refresh thread and main handler,
        // then starts the thread. Each schedule call builds its Handler from getLooper(), which
        // has no looper to give before start().
        state = 0;
        refreshThread = new RefreshThread(context);

        // With no looper argument this handler runs on the looper of the thread that ran the
        // constructor; the refresh thread posts to it for all view work and loads.
        mainHandler = new Handler(new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 shows the loaded ad, or starts a reload when an ad was already
                    // shown and canShow allows it.
                    case 0:
                        if (bannerView == null) {
                            notifyError(bannerView, AdError.FAIL_SYSTEM);
                            return true;
                        }
                        if (state != 2) { //광고 정상로딩된 경우에만 의미있는 루틴
                            notifyError(bannerView, AdError.FAIL_SHOW_BEFORE_LOAD);
                            return true;
                        }
                        if (lifecycleState == 0){ // onStop() 호출된 상태
                            notifyError(bannerView, AdError.FAIL_BANNER_ON_PAUSE);
                            Logger.d(StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf09adb160a214186"));
                            return true;
                        }
                        if (lastShowTime > 0) { // 이미 표시를 시작한 경우에만 다시 로드할지 확인한다.
                            if (canShow(context)) {
                                load(context);
                                return true;
                            }
                        }
                        // Clears the previous ad view before the next cycle's countdown starts.
                        if (bannerView.getChildCount() > 0) {
                            bannerView.removeAllViews();
                        }

                        // Arms the next cycle: the refresh thread counts remainingTicks visible
                        // seconds, one per second, so a retryInterval of 60 reshows or reloads
                        // after about 60 visible seconds.
                        remainingTicks = ad.retryInterval;
                        RefreshThread ds = refreshThread;
                        if (ds!=null) {
                            ds.scheduleTickDelayed(1000);
                        }

                        // Only maxCount 26 or above builds a view; smaller values leave the banner
                        // empty while the countdown still runs.
                        if (ad!=null && ad.maxCount >= 26) {
                            bannerView.removeAllViews();

                            BaseAdView iav = null;
                            float reqHeightDp = ad.maxCount == 90 ? 100f : 50f;
                            int reqHeight = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, reqHeightDp, bannerView.getResources().getDisplayMetrics());

                            // measuredHeight 가 필요한 높이의 85% 보다 작으면 표시하지 않는다.
                            if (measuredHeight < reqHeight * 0.85f) {
                                // Example at density 2: 50dp is 100 px, so a measuredHeight below
                                // 85 px fails with the 50dp error.
                                if (reqHeightDp == 50f) {
                                    notifyError(bannerView, AdError.FAIL_BANNER_HEIGHT_50DP); // 50dp
                                } else {
                                    notifyError(bannerView, AdError.FAIL_BANNER_HEIGHT_100DP); // 100dp
                                }
                                // A too-short container stops all refreshing for good, because
                                // lifecycleState becomes 3.
                                OverlayBuilder.this.onPause();
                            } else {
                                // Adding 0.5 before the cast rounds to nearest, e.g. 639.6 becomes
                                // 640.
                                ad.viewWidth = (int) (measuredWidth + 0.5);
                                ad.viewHeight = (int) (measuredHeight + 0.5);
                                iav = TypedAdView.create(context, ad);
                            }
                            // A null or not-ready view is reported as FAIL_AD_FRAME; this also
                            // follows the height failure, where iav stays null.
                            if (iav != null && iav.ready) {
                                // Events from the ad view reach this controller through
                                // BannerEventRelay.
                                iav.listener = new BannerEventRelay(OverlayBuilder.this);

                                // 광고를 가운데 정렬한다.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ad.viewWidth, ad.viewHeight);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                bannerView.addView(iav, params);

                                if (ad.skipAllowed) {
                                    // Only skip-allowed ads get a LayoutParamsHolder holding these
                                    // params.
                                    iav.overlayHost = new LayoutParamsHolder(OverlayBuilder.this, params);
                                }

                                PrefsStore.getInstance(context).recordTimestamp(placementId);

                                lastShowTime = System.currentTimeMillis(); // 광고가 표시되기 시작했으므로 시간을 기록한다.
                            } else {
                                notifyError(bannerView, AdError.FAIL_AD_FRAME);
                            }
                        }
                        break;

                    // Message 1, posted by the refresh thread, starts a fresh load.
                    case 1:
                        load(context);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
        refreshThread.start();
    }

    /**
     * Background HandlerThread that owns the timing: message 0 is a one-second, visibility-aware
     * tick and message 1 a reload request, and both go to mainHandler when due. Its handler is
     * created by whichever schedule method runs first.
     */
    public final class RefreshThread extends HandlerThread implements Handler.Callback {
        public Context context;
        public Handler handler;

        public RefreshThread(Context context) {
            super(StringDecoder.decode("e4790f98ec43b06fdf7065473beb"));
            this.context = context;
        }

        public final void scheduleRefresh() {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(1);
        }
        public final void scheduleRefreshDelayed(long delayMs) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessageDelayed(1, delayMs);
        }

        public final void scheduleTick() {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(0);
        }
        public final void scheduleTickDelayed(long delayMs) {
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            // 계속 호출될 수 있으므로 예약된 틱 메시지를 취소하고 새로 추가한다.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, delayMs);
        }

        @Override
        public final boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (lifecycleState == 0) { return true; } // onStop() 호출된 상태. 더이상 스케줄링 하지 않음.

                    // 화면에 보이지 않을 경우 새로고침 하지 않는다.
                    if (!updateVisibility(context)) {
                        return true;
                    }

                    // Counts visible seconds: with remainingTicks 3, three one-second ticks bring
                    // it to 0 and the fourth forwards message 0 to mainHandler.
                    if (remainingTicks > 0) {
                        remainingTicks--;
                        scheduleTickDelayed(1000);
                    }
                    else {
                        Handler main = mainHandler;
                        if (main!=null) {
                            main.sendEmptyMessage(0);
                        }
                    }
                    return true;

                case 1:
                    if (lifecycleState == 0) { return true; } // onStop() 호출된 상태. 더이상 스케줄링 하지 않음.

                    // Reload requests pass on unchanged; the main looper runs load.
                    Handler main = mainHandler;
                    if (main!=null) {
                        main.sendEmptyMessage(1);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Decides whether the banner counts as on screen for this tick, recording in hiddenSince when
     * it left view. If the screen is off or the parent has no visible area, it records
     * hiddenSince, queues the next tick in 1 s and returns false. Runs on the refresh thread.
     */
    public final synchronized boolean updateVisibility(Context context) {
        boolean interactive = false;
        try {
            PowerManager pman  = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            interactive = pman.isInteractive();
        } catch (Exception e) {
            // 확인할 수 없으면 화면이 꺼진 상태로 본다.
        }
        // 화면 꺼진 상태
        if (!interactive) {
            // Keeps the first hidden moment; later hidden ticks don't move it.
            if (hiddenSince == 0) {
                hiddenSince = System.currentTimeMillis();
            }
            RefreshThread ds = refreshThread;
            if (ds!=null) {
                ds.scheduleTickDelayed(1000);
            }
            return false;
        }

        // 화면이 켜졌을때는 화면 보이는 상태라면 카운트를 계속 한다.
        boolean visible = false;
        if (bannerView != null) {
            try {
                Rect rect = new Rect();
                ViewGroup vg = (ViewGroup) bannerView.getParent();
                if (vg.getLocalVisibleRect(rect)) {
                    visible = true;
                    // Coming back after being hidden for at least the refresh interval reloads
                    // instead of counting. With a 60,000 ms interval, 90 s hidden reloads, while
                    // 30 s hidden just resumes.
                    if (hiddenSince > 0 && (System.currentTimeMillis() - hiddenSince) >= refreshIntervalMs) {
                        if (refreshThread!=null) {
                            refreshThread.scheduleRefresh();
                        }
                        visible = false;
                    }
                    // Any return to view resets the hidden timer.
                    hiddenSince = 0;
                }
                else {
                    if (hiddenSince == 0) {
                        hiddenSince = System.currentTimeMillis();
                    }
                    RefreshThread ds = refreshThread;
                    if (ds!=null) {
                        ds.scheduleTickDelayed(1000);
                    }
                    return false;
                }
            } catch (NullPointerException e) {
                // A missing parent lands here; the logged message depends on whether
                // lifecycleState is 3, and the method returns false.
                Logger.e(lifecycleState == 3 ?
                        StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf08edf100d2b57d18c1419") :
                        StringDecoder.decode("e4790f98ec43d163f26c24413bfc3bf08edf100d364ad18c1417b86c5ff6a935305ccf59a28323f65f328c4abb"));
            }
        }
        return visible;
    }

    /**
     * Moves an active controller (lifecycleState 1) to stopped (0) and ignores calls in any other
     * state. It records when the banner went out of view so onDestroy can tell whether the refresh
     * interval passed, and drops all queued ticks and refreshes.
     */
    @Override
    public final void onStop() {
        if (lifecycleState != 1) {
            return;
        }
        lifecycleState = 0;
        if (hiddenSince == 0) {
            hiddenSince = System.currentTimeMillis();
        }
        if (refreshThread!=null && refreshThread.handler!=null) {
            refreshThread.handler.removeCallbacksAndMessages(null);
        }

        // 애니메이션 중일 수 있으니 애니메이션 종료한다.
        if (bannerView.getChildAt(0) != null) {
            // The first child is the ad view added by message 0, when one was shown.
            bannerView.getChildAt(0).clearAnimation();
        }
    }

    /**
     * Returns lifecycleState to 1 and restarts whichever timing was active. A loaded ad reloads
     * when it was out of view for the whole refresh interval. Otherwise it resumes its countdown
     * after 300 ms if the parent is shown, or waits on a pre-draw listener.
     */
    @Override
    public final void onDestroy() {
        if (!hasPlacementId()) {
            return;
        }
        // Only resumes after onStop (lifecycleState 0). It never leaves the terminal state 3.
        if (lifecycleState != 0) { // onStop() 호출되지 않은 상태
            return;
        }

        lifecycleState = 1;
        if (state == 2) {
            if (refreshThread!=null) {
                // Example: with refreshIntervalMs 60,000, onStop 90 s earlier gives a reload,
                // while 30 s earlier resumes the remaining countdown.
                if (hiddenSince > 0 && System.currentTimeMillis() - hiddenSince >= refreshIntervalMs) {
                    refreshThread.scheduleRefresh();
                } else {
                    if (bannerView != null) {
                        ViewParent parent = bannerView.getParent();
                        try {
                            // As in load's success path, a null or non-ViewGroup parent also ends
                            // up in the catch.
                            if (!((ViewGroup) parent).isShown()) {
                                throw new Exception();
                            }
                            // 화면에 보이는 상태일때, 광고 카운트 시작한다.
                            refreshThread.scheduleTickDelayed(300);
                        } catch (Exception e) {
                            // 화면에 보이지 않을 때는 pre draw listener 를 등록한다.
                            bannerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener = new PreDrawCallback(OverlayBuilder.this, true));
                        }
                    }
                }
                // Cleared so the next updateVisibility doesn't count the stopped period again.
                hiddenSince = 0;
            }
        } else if (state == 0 && refreshThread != null && refreshThread.handler != null) {
            // A failed load's retry, which onStop cancelled or ignored, is started again.
            refreshThread.scheduleRefresh();
        }
    }
    // endregion

    // region Attributes
    public BannerAdView bannerView;
    /**
     * 1 while active, 0 after onStop, 3 after onPause; the refresh thread stops ticking at 0, and
     * load refuses at 3.
     */
    public int lifecycleState = 1;
    /**
     * Null after onPause.
     */
    public Handler mainHandler = null;
    public RefreshThread refreshThread = null;

    /**
     * defaultWidth is the screen width used for UNSPECIFIED width specs; defaultHeight takes the
     * screen size's getOrientation(), which getSize compares with 0.
     */
    public int defaultWidth, defaultHeight;
    /**
     * Set in the constructor from 320dp, 360dp and 50dp: 640, 720 and 100 px at density 2.
     */
    public float maxWidthPx, maxHeightPx, bannerHeightPx;
    /**
     * Written by getSize, read by message 0 to size and height-check the ad view.
     */
    public float measuredWidth, measuredHeight;
    /**
     * Visible seconds left before the next show or reload.
     */
    public long remainingTicks = 0L;
    /**
     * Time of the last successful response; 0 until one arrives.
     */
    public long lastLoadTime = 0L;
    /**
     * When the banner last went out of view or the screen went off; 0 while it is in view.
     */
    public long hiddenSince = 0L;
    /**
     * Milliseconds until a loaded ad is due for replacement: the response's retryInterval times
     * 1000, or 30 minutes.
     */
    public long refreshIntervalMs = 0L;
    /**
     * Set each time an ad view is added; while 0, message 0 shows rather than reloads.
     */
    public long lastShowTime = 0L;
    public ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    // endregion

    public OverlayBuilder(AdItem adItem, String placementId) {
        super(placementId);
        // The AdItem must be a BannerAdView; the cast throws ClassCastException otherwise.
        this.bannerView = (BannerAdView) adItem;

        ViewUtils.Size size = ViewUtils.getScreenSize(bannerView.getContext());
        this.defaultWidth = size.getWidth();
        this.defaultHeight = size.getOrientation();
        DisplayMetrics dm = bannerView.getResources().getDisplayMetrics();
        this.maxWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, dm);
        this.maxHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, dm);

        // The int casts truncate to whole pixels: 50dp at density 2.625 is 131.25 and becomes 131.
        this.bannerHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        // Starts the refresh thread right away, so it runs from construction until onPause quits
        // it.
        this.setupRefresh(bannerView.getContext());
    }
}
