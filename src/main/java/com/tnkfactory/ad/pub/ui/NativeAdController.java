/*
 * Binds one loaded native ad to a host-supplied container described by a NativeLayoutSpec, reports
 * an impression when that container appears on screen, and turns taps into tracked click-through
 * intents. load fetches the AdResponse and moves state from 0 through 1 to 2; bindTo may run
 * before or after it, and whichever comes second calls bindViews. While the container is not yet
 * visible, layout, global-layout and scroll watchers wait for it, and reportViewed or
 * trackImpression stamps lastLoadTime, which both stops further impressions and starts the
 * pollDelay window that gates clicks. bindTo uses the static viewOwners map to unbind any other
 * controller from the same container, and clearViews undoes what bindViews set.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.tracking.RequestThread;
import com.tnkfactory.ad.pub.tracking.UrlPingThread;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class NativeAdController extends BaseAdController {
    /**
     * The item passed to every listener callback; the constructor casts it, so a non-NativeAdItem
     * argument throws ClassCastException.
     */
    public NativeAdItem nativeItem;
    /**
     * Zero until an impression is sent, then that impression's millisecond time.
     */
    public long lastLoadTime = 0;
    public LayoutChangeWatcher layoutListener = null;
    public GlobalLayoutWatcher globalLayoutListener = null;
    public ScrollWatcher scrollListener = null;
    /**
     * Set by bindTo or bindContainer and cleared by clearViews; most view work returns early while
     * it is null.
     */
    public ViewGroup container = null;
    public NativeLayoutSpec layoutSpec = null;

    /**
     * View 기반 바인딩 워크플로우
     * 1. bindTo(container, spec) 호출
     * 2. 로딩 완료 상태이면 즉시 bindViews(), 아니면 이후 로딩 완료 시 bindViews()
     * 3. 뷰가 화면에 위치되면 reportViewed() 호출
     */
    public static final String launchTag = String.valueOf(System.currentTimeMillis());
    /**
     * Maps each container to the controller bound to it, so two controllers never bind the same
     * container at once. Weak keys, and weak references to the controllers that hold their
     * containers, let a discarded container drop out of the map.
     */
    public static final WeakHashMap<View, WeakReference<NativeAdController>> viewOwners = new WeakHashMap<View, WeakReference<NativeAdController>>();

    public NativeAdController(AdItem item, String pid) {
        super(pid);
        this.nativeItem = (NativeAdItem) item;
    }

    @Override
    public final void bindTo(ViewGroup container, NativeLayoutSpec spec) {
        if (container == null) return;

        // A weak reference whose controller was collected yields null, which is treated as no
        // owner.
        NativeAdController owner = viewOwners.containsKey(container) ? viewOwners.get(container).get() : null;
        if (owner != null) {
            // Binding the same container to the same controller again does nothing, even when a
            // different spec is passed.
            if (owner == this) return;

            // Another controller held this container: strip its views and listeners so its data
            // cannot linger here.
            owner.clearViews();
        }
        // Releases this controller's previous container, and its viewOwners entry, before taking
        // the new one.
        clearViews();

        viewOwners.put(container, new WeakReference<NativeAdController>(this));

		this.container = container;
        this.layoutSpec = spec;

        // Binding happens now only if the ad has already loaded; otherwise load's callback does it
        // when the response arrives. A failed bind attaches no watchers.
        if (isLoaded() && bindViews()) {
            if (ViewUtils.isVisibleOnScreen(this.container, false)) {
                reportViewed();
            } else {
                attachScrollListeners();
            }
        }
    }

    public final void attachScrollListeners() {
        // Nothing to watch before loading, without a container, or after the impression has been
        // sent.
        if (!isLoaded() || container == null || lastLoadTime > 0) return;

        // layoutListener acts as the attached flag: detachListeners clears the other two watchers
        // but not this one, so they are not added again after firing.
        if (layoutListener != null) return;

        // layout 에 변경이 발생하면 onLayoutChange 발생하자.
        if (layoutListener == null) container.addOnLayoutChangeListener(layoutListener = new LayoutChangeWatcher(this));

        if (container != null) {
            if (globalLayoutListener == null) {
                globalLayoutListener = new GlobalLayoutWatcher(this, container);
                container.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }
            if (scrollListener == null) {
                scrollListener = new ScrollWatcher(this, container);
                container.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
        }
    }

    public final boolean bindViews() {
        // Returns false without touching views unless the ad is loaded, a container is bound and
        // the spec is ready; each field below is skipped when its flag is off, its id is not
        // found, or the view has the wrong type.
        if (!isLoaded() || container == null || layoutSpec == null || !layoutSpec.ready) return false;

        if (this.layoutSpec.hasCloseView) {
            View textView = container.findViewById(this.layoutSpec.closeViewId);
            if (textView instanceof TextView) ((TextView) textView).setText(ad.closeUrl);
        }
        if (this.layoutSpec.hasShadowView) {
            View textView = container.findViewById(this.layoutSpec.shadowViewId);
            if (textView instanceof TextView) ((TextView) textView).setText(ad.shadowUrl);
        }
        if (this.layoutSpec.hasCtaText) {
            View textView = container.findViewById(this.layoutSpec.ctaTextId);
            if (textView instanceof TextView) ((TextView) textView).setText(ad.ctaText);
        }

        if (this.layoutSpec.hasBackgroundImage) {
            View imageView = container.findViewById(this.layoutSpec.backgroundImageId);
            if (imageView instanceof ImageView) ((ImageView) imageView).setImageBitmap(ad.getBackgroundBitmap());
        }
        if (this.layoutSpec.hasRewardText) {
            // 리워드 텍스트
            View textView = container.findViewById(this.layoutSpec.rewardTextId);
            if (textView instanceof TextView) ((TextView) textView).setText(ad.rewardText);
        }
        if (this.layoutSpec.hasIcon) {
            View icon = container.findViewById(this.layoutSpec.iconId);
            if (icon instanceof ImageView) {
                // The icon comes from the response's bitmap map; a missing entry clears the icon
                // to null.
                BackgroundImage iconImage = (BackgroundImage) ad.bitmaps.get(StringDecoder.decode("c77c179ae6569e"));
                ((ImageView) icon).setImageBitmap(iconImage != null ? iconImage.normalImage : null);
            }
        }
        if (this.layoutSpec.hasScaleText) {
            View textView = container.findViewById(this.layoutSpec.scaleTextId);
            if (textView instanceof TextView) ((TextView) textView).setText(ad.scale);
        }
        if (this.layoutSpec.hasVideoButton) {
            View videoButton = container.findViewById(this.layoutSpec.videoButtonId);
            if (videoButton instanceof ImageView) {

                ((ImageView) videoButton).setImageBitmap(ad.getThumbBitmap());

                // Without a video URL the thumbnail is shown but tapping it does nothing here.
                if (ad.videoBaseUrl != null) {
                    videoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdClickHandler.openUrl(v.getContext(), ad.videoBaseUrl, false);
                        }
                    });
                }
            }
        }

        // optional
        if (ad.ratio > 0) {

            // Rating views are filled only when ratio is positive; a zero ratio leaves them as
            // they were.
            if (this.layoutSpec.hasRatingView) {
                View stars = container.findViewById(this.layoutSpec.ratingViewId);
                if (stars != null) {
                    // percent is the filled fraction of all the stars.
                    float percent = ad.ratio / this.layoutSpec.maxRating;
                    if (this.layoutSpec.ratingStep > 0) {
                        // 지정된 단위로 내림한다.
                        float step = this.layoutSpec.ratingStep / this.layoutSpec.maxRating;
                        // Example: ratio 4.3, maxRating 5, ratingStep 0.5 gives percent 0.86 and
                        // step 0.1, so 8.6 truncates to 8 and percent becomes 0.8.
                        percent = (int) (percent / step) * step;
                    }
                    Drawables.StarRatingShape shape = new Drawables.StarRatingShape(percent, this.layoutSpec.starCount, this.layoutSpec.fillColor, this.layoutSpec.emptyColor, this.layoutSpec.borderColor);
                    ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
                    stars.setBackground(shapeDrawable);
                }
            }
            if (this.layoutSpec.hasRatingText) {
                View textView = container.findViewById(this.layoutSpec.ratingTextId);
                if (textView instanceof TextView) ((TextView) textView).setText(String.valueOf(ad.ratio));
            }
        }

        // 지정된 클릭 대상 연결
        View linkView = null;
        // Each bind puts a fresh createView result into the link container, removing the tagged
        // child from an earlier bind first so views never stack.
        View linkViewContainer = container.findViewById(this.layoutSpec.linkContainerId);

        if (linkViewContainer == null) {
            Logger.w(StringDecoder.decode("e5770f82ec5f855dfa7a730337ea75be85ce431f2b50c68d5e"));
        } else if (linkViewContainer instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) linkViewContainer;
            View oldChild = g.findViewWithTag(launchTag);
            if (oldChild != null) {
                g.removeView(oldChild);
            }
            linkView = createView(g.getContext());
            if (linkView != null) {
                linkView.setTag(launchTag);
                g.addView(linkView);
            }

        } else {
            Logger.w(StringDecoder.decode("e5770f82ec5f855dfa7a730337ea75be85ce43186473c18c0770a5710af5e8"));
        }

        // No link view means the bind fails, so the caller neither reports an impression nor
        // watches for visibility, though the fields above stay filled.
        if (linkView == null) return false;

        // 클릭영역 설정
        for (Integer id : this.layoutSpec.clickViewIds) {
            View v = container.findViewById(id);

            if (v == null)
                continue;

            // Position 0 uses a plain click listener; any other value uses a touch listener with
            // single-tap detection, replacing any touch listener already on the view.
            if (ad.position == 0) {
                v.setOnClickListener(clickListener);
            } else {
                v.setOnTouchListener(new GestureClickListener(v));
            }
        }
        return true;
    }

    public final void reportViewed() {
        // Runs only after loading with a bound container, and only while lastLoadTime is still 0.
        if (lastLoadTime > 0 || !isLoaded() || container == null) return;

        // Stamped first so a watcher firing again during this call returns at the guard.
        lastLoadTime = System.currentTimeMillis();

        // Visibility is settled, so all three watchers come off the container.
        releaseView();

        // view 가 화면에 렌더링 된다고 판단되었을 때 impression 요청
        RequestThread thread = new RequestThread(container.getContext(), ad.appId, StringDecoder.decode("d66d03d8e0"), StringDecoder.decode("d66a0e95ec428242fe6f76462dea3cbf84"), new Object[]{ad.title, ad.packageName}, ad.adExtras);
        thread.urls = ad.vdoUrls;
        thread.start();

        // The listener hears onShow once the request thread has started, not after it finishes.
        notifyShown(nativeItem);
    }

    public final void detachListeners(View v) {
        if (v == null) return;

        // Removes only the global-layout and scroll watchers; the layout-change watcher stays
        // until releaseView. v must be the view they were registered on, which is the container.
        if (globalLayoutListener != null) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (scrollListener != null) {
            v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    @Override
    public final void load(Context ctx) {
        if (!hasPlacementId()) {
            notifyError(nativeItem, AdError.FAIL_NO_PLACEMENT_ID);
            return;
        }
        // Any state but idle is rejected, including an already loaded ad, so a second load on the
        // same controller reports FAIL_DUP_LOAD.
        if (state != 0) {
            notifyError(nativeItem, AdError.FAIL_DUP_LOAD);
            return;
        }
        state = 1;
        // Drops visibility watchers left from an earlier bind while the new request runs.
        releaseView();

        com.tnkfactory.ad.pub.tracking.AdLoader l = new com.tnkfactory.ad.pub.tracking.AdLoader(ctx);
        l.load(placementId, 2, new com.tnkfactory.ad.pub.tracking.Callback() {
            @Override
            public void onResult(Object response) {
                ad = (AdResponse) response;
                // A null or failed response returns state to 0 so load can be retried.
                if (ad != null && !ad.failed) {
                    state = 2;
                    notifyLoaded(nativeItem);

                    // container is set when bindTo or bindContainer ran first; bindViews still
                    // returns false without a ready spec.
                    if (container != null) {
                        if (bindViews()) {
                            if (ViewUtils.isVisibleOnScreen(container, false)) {
                                reportViewed();
                            } else {
                                attachScrollListeners();
                            }
                        }
                    }
                } else {
                    state = 0;
                    // A null response maps to FAIL_NO_AD; otherwise the response supplies its own
                    // error.
                    AdError err = ad == null ? AdError.FAIL_NO_AD : ad.getError();
                    notifyError(nativeItem, err);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from the loader also return to idle and are reported as FAIL_SYSTEM,
                // with the message logged.
                state = 0;
                Logger.e("error #2201 : " + e.toString());
                notifyError(nativeItem, AdError.FAIL_SYSTEM);
            }
        });
    }

    @Override
    public final void trackImpression(Context ctx) {
        // Sends the same impression request as reportViewed but checks neither state, container
        // nor an earlier impression, and does not call notifyShown.
        RequestThread thread = new RequestThread(ctx, ad.appId, StringDecoder.decode("d66d03d8e0"), StringDecoder.decode("d66a0e95ec428242fe6f76462dea3cbf84"), new Object[]{ad.title, ad.packageName}, ad.adExtras);
        thread.urls = ad.vdoUrls;
        thread.start();
        // Stamping lastLoadTime afterwards blocks reportViewed and the watchers, and starts the
        // pollDelay window for clicks.
        this.lastLoadTime = System.currentTimeMillis();
    }

    public final void clearViews() {

        // Listeners are released while container is still set, before it is nulled below.
        this.releaseView();

        // The lookups below use container and rely on it being non-null whenever layoutSpec is
        // set, as bindTo sets both together.
        if (layoutSpec != null) {
            // wrapper
            if (layoutSpec.hasCloseView) {
                View closeBtn = container.findViewById(layoutSpec.closeViewId);
                if (closeBtn instanceof TextView) {
                    // 방어코드
                    ((TextView) closeBtn).setText("");
                }
            }
            if (layoutSpec.hasShadowView) {
                View shadowBtn = container.findViewById(layoutSpec.shadowViewId);
                if (shadowBtn instanceof TextView) {
                    // 방어코드
                    ((TextView) shadowBtn).setText("");
                }
            }

            if (layoutSpec.hasCtaText) {
                View ctaBtn = container.findViewById(layoutSpec.ctaTextId);
                if (ctaBtn instanceof TextView) {
                    // 방어코드
                    ((TextView) ctaBtn).setText("");
                }
            }

            if (layoutSpec.hasBackgroundImage) {
                // 메인이미지는 로딩할 때 까지 안보이게 한다.
                View imageView = container.findViewById(layoutSpec.backgroundImageId);
                if (imageView instanceof ImageView) {
                    ((ImageView) imageView).setImageBitmap(null);
                }
            }
            if (layoutSpec.hasRewardText) {
                // 리워드 텍스트
                View textView = container.findViewById(layoutSpec.rewardTextId);
                if (textView instanceof TextView) {
                    ((TextView)textView).setText("");
                }
            }
            if (layoutSpec.hasIcon) {
                // icon 이미지
                View imageView = container.findViewById(layoutSpec.iconId);
                if (imageView instanceof ImageView) {
                    ((ImageView) imageView).setImageBitmap(null);
                }
            }
            if (layoutSpec.hasScaleText) {
                // 참여비율
                View scaleView = container.findViewById(layoutSpec.scaleTextId);
                if (scaleView instanceof TextView) {
                    // 방어코드
                    ((TextView) scaleView).setText("");
                }
            }
            if (layoutSpec.hasVideoButton) {
                // 비디오 버튼
                View videoButton = container.findViewById(layoutSpec.videoButtonId);
                if (videoButton instanceof ImageView) {
                    ((ImageView) videoButton).setImageBitmap(null);
                    videoButton.setOnClickListener(null);
                }
            }

            // Mirrors bindViews: rating views are reset only when the current response has a
            // positive ratio.
            if (ad != null && ad.ratio > 0) {
                if (layoutSpec.hasRatingView) {
                    View stars = container.findViewById(layoutSpec.ratingViewId);
                    if (stars != null) {
                        stars.setBackground(null);
                    }
                }
                if (layoutSpec.hasRatingText) {
                    View textView = container.findViewById(layoutSpec.ratingTextId);
                    if (textView instanceof TextView) ((TextView) textView).setText("");
                }
            }
            // 이미 생성된 root layout 을 제거한다.
            View linkViewContainer = container.findViewById(layoutSpec.linkContainerId);
            if (linkViewContainer instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) linkViewContainer;
                View oldChild = g.findViewWithTag(launchTag);
                if (oldChild != null) {
                    g.removeView(oldChild);
                }
            }

            // 클릭영역 해제
            for (Integer id : layoutSpec.clickViewIds) {
                View v = container.findViewById(id);
                if (v != null) {
                    // Both are cleared because bindViews sets one or the other depending on
                    // ad.position.
                    v.setOnClickListener(null);
                    v.setOnTouchListener(null);
                }
            }
            // With layoutSpec null, bindViews fails until bindTo supplies a spec again.
            this.layoutSpec = null;
        }

        if (container != null) {
            // Frees the container for the next bindTo.
            viewOwners.remove(container);
        }

        container = null;
    }

    public final void releaseView() {
		// Without a container no watcher can be registered.
		if (container == null) return;
		
        if (layoutListener != null) {
            container.removeOnLayoutChangeListener(layoutListener);
            layoutListener = null;
        }
        detachListeners(container);
    }

    @Override
	public final View createView(Context ctx) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 배경 이미지가 있으면 ImageView 로 표시
        BackgroundImage bg = (BackgroundImage) ad.bitmaps.get(StringDecoder.decode("c77c089be85694"));
        Bitmap img = bg != null ? bg.normalImage : null;

        if (img != null) {

            ImageView iv = new ImageView(ctx);
            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            iv.setImageBitmap(img);
            return iv;
        }

        // Otherwise linkUrl is loaded as HTML markup with ad.server as the base URL, and
        // ClickHandler routes the web view's messages back to this controller.
        if (ad.linkUrl != null) {

            WebAdView v = new WebAdView(ctx);
            v.setLayoutParams(lp);
            v.setHandler(new ClickHandler(v.getContext(), this));
            if (ad.clickUrl != null) {

                // Clicks inside the web view are wired only when the response has a click URL.
                v.clickEnabled = true;
                v.bridge.target.clickCallback = new WebViewClickCallback(v);
            }
            v.loadDataWithBaseURL(ad.server, ad.linkUrl, "text/html", "utf-8", null);
            return v;
        }
        // null makes bindViews fail.
        return null;
    }

    @Override
    public final void bindContainer(ViewGroup container) {
        // Unlike bindTo, this skips viewOwners, needs no spec and fills no fields; it reads
        // ad.position, so the ad must already be loaded.
        this.container = container;

        if (this.container != null) {
            if (ad.position == 0) {
                this.container.setOnClickListener(clickListener);
            } else {
                this.container.setOnTouchListener(new GestureClickListener(this.container));
            }
        }
    }

    @Override
    public final void bindClickView(View v) {
        if (v != null) {
            // The view always gets a plain click listener, whatever ad.position is.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(v.getContext());
                }
            });
        }
    }

    @Override
    public final void notifyLoaded(AdItem item) {
        super.notifyLoaded(item);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performClick(v.getContext());
        }
    };

    public final void performClick(Context ctx) {
        // Tracking URLs are pinged on every tap, whether or not handleUrlClick then acts on it.
        if (ad.trackingUrls != null) {
            new UrlPingThread(ad.trackingUrls).start();
        }
        handleUrlClick(ctx, ad.clickUrl);
    }

    public final void handleUrlClick(Context ctx, String url) {
        if (url == null) return;

        // Taps count only once an impression time exists; before reportViewed or trackImpression
        // they are dropped.
        if (isLoaded() && lastLoadTime != 0L) {

            long now = System.currentTimeMillis();

            // pollDelay is compared in milliseconds: with pollDelay 1000, a tap 400 ms after the
            // impression is ignored and one at 1000 ms goes through.
            if ((now - lastLoadTime) < ad.pollDelay) return;

            // Opens the click URL through AdClickHandler with the ad's description, package name
            // and this controller's extras, then reports onClick.
            Intent intent = AdClickHandler.createIntent(ad.description, url, ad.packageName, 0, extras);
            AdClickHandler.startIntent(ctx, intent, true);
            notifyClick(nativeItem);
        }
    }

    /**
     * Holds the controller weakly so the web view it is installed on does not keep the controller
     * alive; messages arriving after collection are dropped.
     */
    public static final class ClickHandler extends Handler {
        public final WeakReference<NativeAdController> controllerRef;
        public final Context context;

        public ClickHandler(Context ctx, NativeAdController controller) {
            this.controllerRef = new WeakReference<NativeAdController>(controller);
            this.context = ctx;
        }

        @Override
        public final void handleMessage(Message msg) {
            NativeAdController controller = controllerRef.get();
            if (controller != null && msg != null) {
                // what 1 runs the full click path with tracking pings; what 9 opens the URL in
                // msg.obj, which must be a String, without pinging; other codes are ignored.
                switch (msg.what) {
                    case 1: {
                        controller.performClick(context);
                    }
                    break;
                    case 9: {
                        controller.handleUrlClick(context, (String) msg.obj);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Inner class, so each instance calls the enclosing controller's performClick.
     */
    public final class GestureClickListener implements View.OnTouchListener {
        public GestureDetector detector;

        public GestureClickListener(final View view) {
            // Making the view clickable lets it consume the down event itself, so the rest of the
            // gesture still reaches this listener even when the detector does not claim the down.
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    performClick(view.getContext());
                    return true;
                }
            });
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so events it does not handle fall through to the
            // view's own handling.
            return detector.onTouchEvent(event);
        }
    }
}
