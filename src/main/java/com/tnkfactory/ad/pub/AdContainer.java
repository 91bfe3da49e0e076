/*
 * Wraps an ad view in a layout and binds behavior to the views inside it, each set by its role:
 * close, item, button, video and message views get their own listeners, but only if they are found
 * under this container. Those listeners report back through one shared Handler, which stays null
 * until setHandler supplies it. Until then every sender here drops its message. Video progress,
 * button taps and tag clicks all become handler messages. Slide directions keyed by view tag drive
 * toggleSlide, which shows or hides a keyed view with an animation. setHandler only reaches
 * WebAdView and MraidView descendants present when it is called.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.mraid.MraidView;
import com.tnkfactory.ad.pub.ui.WebAdView;
import com.tnkfactory.ad.pub.ui.AnimationFactory;
import com.tnkfactory.ad.pub.ui.CloseClickListener;
import com.tnkfactory.ad.pub.ui.ContainerClickListener;
import com.tnkfactory.ad.pub.ui.ContainerTapListener;
import com.tnkfactory.ad.pub.ui.MessageClickListener;
import com.tnkfactory.ad.pub.ui.StringDecoder;
import com.tnkfactory.ad.pub.ui.TimedEvent;
import com.tnkfactory.ad.pub.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 광고 뷰와 닫기/클릭용 뷰들을 담는 컨테이너
 */
public final class AdContainer extends RelativeLayout {

    /** 방향 접두어별 뷰 태그 목록 */
    public ArrayList leftViews = null;
    /**
     * These lists and leftViews hold slide-map keys grouped by the first letter of their value,
     * and all four stay null when the slide-direction map given to setupViews is empty.
     */
    public ArrayList rightViews = null;
    public ArrayList topViews = null;
    public ArrayList bottomViews = null;

    public Set<TimedEvent> eventActions = null;

    /**
     * 태그 -> 뷰 id
     */
    public Map<String, Integer> viewIdMap = null;

    /**
     * Read by toggleSlide: slide-out recognizes only "left", "right", "top" or "bottom" after
     * trimming.
     */
    public Map<String, String> animationDirections = null;

    /**
     * 닫기 뷰 목록, 일괄 숨김/표시에 사용됨
     */
    public ArrayList<View> allViews = null;

    /**
     * Null until setHandler is called; each sender in this class checks for null, so any message
     * produced earlier is lost.
     */
    public Handler handler = null;

    /**
     * activeView 를 표시하는 핸들러
     */
    public ShowHandler showHandler = new ShowHandler();

    /**
     * Bound to the main looper so the reveal runs on the UI thread, and it ignores the message
     * content.
     */
    public final class ShowHandler extends Handler {
        public ShowHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each queued message reveals whatever activeView is at delivery time, so with two
            // close views both messages show only the second one.
            if (activeView != null) {
                activeView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 마지막으로 표시된 닫기 뷰
     */
    public View activeView;

    /**
     * banner, the five view sets, viewIdMap and slideDirections must be non-null, since setupViews
     * dereferences each of them unconditionally.
     */
    public AdContainer(Context context, View adView,
                        Set<View> closeViews, Set<View> itemViews, Set<View> buttonViews, Set<View> videoViews,
                        Set<View> messageViews, Set<TimedEvent> events,
                        Map<String, String> animation, Map<String, Integer> viewIdMap, Map<String, String> slideDirections,
                        AdResponse banner) {
        super(context);
        setupViews(adView, closeViews, itemViews, buttonViews, videoViews, messageViews,
                events, animation, viewIdMap, slideDirections, banner);
    }

    public final void setupViews(View adView,
                            Set<View> closeViews, Set<View> itemViews, Set<View> buttonViews, Set<View> videoViews,
                            Set<View> messageViews, Set<TimedEvent> events,
                            Map<String, String> animation, Map<String, Integer> viewIdMap, Map<String, String> slideDirections,
                            AdResponse banner) {
        this.viewIdMap = viewIdMap;
        this.animationDirections = animation;
        this.eventActions = events;
        // The copy is taken before filtering, so allViews also holds close views not found in this
        // container, and hideAllThenShow toggles all of them.
        allViews = new ArrayList(closeViews);
        // Adding the ad view first lets the findViewById checks below find views nested inside it;
        // every loop skips a view not in this hierarchy.
        addView(adView);
        for (View view : closeViews) {
            if (this.findViewById(view.getId()) == null) {
                continue;
            }
            // With no close delay the close view starts invisible and is revealed later; any
            // non-null delay shows it at once.
            view.setVisibility(banner.closeDelay == null ? INVISIBLE : VISIBLE);
            // Overwritten on each pass, so after the loop it holds the last close view found.
            activeView = view;
            view.setOnClickListener(new CloseClickListener(this));

            /* 10초 후 닫기 뷰 표시 */
            if (banner.closeDelay == null) {
                // One message is queued per found close view, and each fires after 10000 ms.
                showHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
        for (View view : itemViews) {
            if (this.findViewById(view.getId()) == null) {
                continue;
            }
            view.setOnClickListener(new ContainerClickListener(this));
        }
        // A clickType of 0 gives buttons a plain click listener; any other value routes their
        // touches through a gesture detector that reports single taps as tag messages.
        int mode = banner.clickType;
        for (View view : buttonViews) {
            if (this.findViewById(view.getId()) == null) {
                continue;
            }
            if (mode == 0) {
                view.setOnClickListener(new ContainerClickListener(this));
            } else {
                view.setOnTouchListener(new TouchGestureListener(view));
            }
        }
        for (View view : videoViews) {
            if (this.findViewById(view.getId()) == null) {
                continue;
            }
            // The action listener keeps this container so toggleSlide can later cast it back and
            // reach its owner; other video views just get a tap listener.
            if (view instanceof AdDialogView) {
                AdDialogView videoView = (AdDialogView) view;
                videoView.setVideoActionListener(new BannerVideoActionListener(this));
            } else {
                view.setOnClickListener(new ContainerTapListener(this));
            }
        }
        for (View view : messageViews) {
            if (this.findViewById(view.getId()) == null) {
                continue;
            }
            view.setOnClickListener(new MessageClickListener(this));
        }

        // 방향 접두어별 태그 분류
        if (slideDirections.size() > 0) {
            leftViews = new ArrayList();
            rightViews = new ArrayList();
            topViews = new ArrayList();
            bottomViews = new ArrayList();
            String tag;
            for (String viewTag : slideDirections.keySet()) {
                tag = slideDirections.get(viewTag);
                if (tag == null || tag.length() == 0) {
                    continue;
                }
                if (tag.startsWith("l")) {
                    leftViews.add(viewTag);
                } else if (tag.startsWith("r")) {
                    rightViews.add(viewTag);
                } else if (tag.startsWith("t")) {
                    topViews.add(viewTag);
                } else if (tag.startsWith("b")) {
                    bottomViews.add(viewTag);
                }
            }
        }


        {
            // If the view under this key is an AdDialogView, its playback progress goes to the
            // handler as what 100 + percent, so 25 percent arrives as 125.
            View view = findViewByKey(StringDecoder.decode("c77c179fed549e"));
            if (view instanceof AdDialogView) {
                AdDialogView videoView = (AdDialogView) view;
                videoView.setVideoProgressListener(new AdDialogView.VideoProgressListener() {
                    @Override
                    public void onProgress(int percent) {
                        Logger.d("##### on Progress " + percent);
                        // The handler field is read at each callback, so progress starts arriving
                        // once setHandler is called after construction.
                        if (handler != null) {
                            handler.sendEmptyMessage(100 + percent);
                        }
                    }
                });
            }
        }

        {
            // The same forwarding for a YoutubeView under a second key: 40 percent reaches the
            // handler as what 140.
            View view = findViewByKey(StringDecoder.decode("c77c1899fc458469f6"));
            if (view instanceof YoutubeView) {
                ((YoutubeView) view).setVideoProgressListener(new YoutubeView.VideoProgressCallback() {
                    @Override
                    public void onProgress(int percent) {
                        if (handler != null) {
                            handler.sendEmptyMessage(100 + percent);
                        }
                    }
                });
            }
        }
    }

    /**
     * For an AdDialogView this opens its control bar. Any other view flips between visible and
     * invisible, with a slide animation.
     */
    public final void toggleSlide(String key) {
        View view = this.findViewByKey(key);
        if (view == null) {
            return;
        }

        if (view instanceof AdDialogView) {
            AdDialogView dialogView = (AdDialogView) view;
            // Without a control bar nothing happens, not even the tag click below.
            if (dialogView.controlBar == null) {
                return;
            }
            // The cast expects the BannerVideoActionListener set in setupViews; the view's own tag
            // is then toggled through the owning container.
            if (dialogView.videoActionListener != null && dialogView.actionEnabled) {
                BannerVideoActionListener listener = (BannerVideoActionListener) dialogView.videoActionListener;
                handleTagClick(listener.owner, dialogView);
            }
            dialogView.replayPending = true;
            dialogView.restartPending = true;
            dialogView.controlBar.show();
            // The toggle button is checked and the bar animated only when that button exists.
            if (dialogView.toggleButton != null) {
                dialogView.toggleButton.setChecked(true);
                dialogView.animateControlBar(700);
            }
        } else {
            Animation slide = null;
            // Visibility is set before any animation, so if no slide-in is created the view simply
            // stays visible with no animation.
            if (view.getVisibility() == INVISIBLE) {
                view.setVisibility(VISIBLE);
                slide = AnimationFactory.createSlideIn(this.animationDirections.get(key));
                if (slide == null) {
                    return;
                }
            } else if (view.getVisibility() != VISIBLE) {
                return;
            } else {
                view.setVisibility(INVISIBLE);
                // A missing key, or any value other than the four exact names, hides the view
                // without an animation.
                String direction = this.animationDirections.get(key);
                if (direction != null) {
                    switch (direction.trim()) {
                        case "left":
                            slide = AnimationFactory.slideOutLeft();
                            break;
                        case "right":
                            slide = AnimationFactory.slideOutRight();
                            break;
                        case "top":
                            slide = AnimationFactory.slideOutTop();
                            break;
                        case "bottom":
                            slide = AnimationFactory.slideOutBottom();
                            break;
                    }
                }
                if (slide == null) {
                    return;
                }
            }
            view.startAnimation(slide);
        }
    }

    /* 닫기 뷰 모두 표시 */
    private void showAllViews() {
        for (View view : allViews) {
            view.setVisibility(VISIBLE);
        }
    }

    /* 닫기 뷰를 모두 숨기고 (n + 1)초 후에 다시 표시 */
    public final void hideAllThenShow(long milli) {
        // Negative input is ignored; zero still hides the views for one second.
        if (milli < 0) {
            return;
        }
        // The input is counted in seconds plus one: an input of 4 gives (4 + 1) * 1000 = 5000 ms
        // before the views return.
        long time = milli + 1;
        time *= 1000;
        for (View view : allViews) {
            // GONE also frees their layout space, unlike the INVISIBLE used for the initial
            // close-view state.
            view.setVisibility(GONE);
        }
        // Each call posts its own reveal and none is cancelled, so an earlier call with a shorter
        // delay can bring the views back before a later call's delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(this::showAllViews, time);
    }

    /**
     * 핸들러를 저장하고 하위 뷰들에 전달
     */
    public final void setHandler(Handler handler) {

        this.handler = handler;

        // Only descendants present at this moment get the handler; views added later do not.
        List<WebAdView> webViews = ViewUtils.findViewsOfType(this, WebAdView.class);
        for (WebAdView webView : webViews) {
            webView.setHandler(this.handler);
        }

        List<MraidView> views = ViewUtils.findViewsOfType(this, MraidView.class);
        for (MraidView view : views) {
            view.setHandler(this.handler);
        }
    }

    /**
     * find view from view id map
     */
    public final View findViewByKey(String tag) {
        // Returns null for a tag missing from the map or for a mapped id not found under this
        // container; viewIdMap must be non-null.
        Integer id = this.viewIdMap.get(tag);
        if (id != null) {
            return this.findViewById(id);
        }
        return null;
    }

    /**
     * Does nothing when the tag resolves to no view.
     */
    public final void setBackgroundColorOf(String tag, int value) {
        View view = findViewByKey(tag);
        if (view != null) {
            view.setBackgroundColor(value);
        }
    }

    public static void sendHandlerMessage(AdContainer container, int what) {
        if (container.handler != null) {
            container.handler.sendEmptyMessage(what);
        }
    }

    public static void sendViewTagMessage(AdContainer container, View v) {
        // pos stays 0 for a null view, a null tag, or a tag that is not an integer, because
        // parseInt throws and the catch resets it.
        int pos = 0;
        if (v != null) {
            String tag = (String) v.getTag();
            try {
                pos = Integer.parseInt(tag);
            } catch (Exception ignored) {
                pos = 0;
            }
        }
        if (container.handler != null) {
            // Message what 1 carries the parsed tag as arg1: a view tagged "3" yields what 1, arg1
            // 3, arg2 0.
            Message message = container.handler.obtainMessage(1, pos, 0);
            container.handler.sendMessage(message);
        }
    }

    public static void handleTagClick(AdContainer container, View v) {
        // The view's own tag is used as a viewIdMap key, so clicking it toggles the view
        // registered under that tag; a null tag does nothing.
        String tag = (String) v.getTag();
        if (tag != null) {
            container.toggleSlide(tag);
        }
    }

    /**
     * Used for buttons when clickType is non-zero, so only a completed single tap is reported, as
     * a tag message.
     */
    public final class TouchGestureListener implements View.OnTouchListener {

        public GestureDetector gestureDetector;

        public TouchGestureListener(View view) {
            // A clickable view consumes the down event, so the later up event still reaches this
            // listener and its detector.
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    AdContainer.sendViewTagMessage(AdContainer.this, view);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns the detector's result, which lets the view's own touch handling run for
            // events the detector does not consume.
            return gestureDetector.onTouchEvent(event);
        }
    }
}
