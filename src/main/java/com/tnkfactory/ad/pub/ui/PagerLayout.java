/*
 * Lays out pages along one axis inside a platform scroll view and snaps to a whole page when the
 * finger lifts. handleTouch records where the gesture starts and where it last was; on release the
 * swipe direction picks the next or previous page boundary. scrollToPage then drives a Scroller
 * whose positions a self-reposting runnable applies to the scroll view. The step between pages is
 * pageSize plus pageMargin, and pageSize comes from the last page added. When autoPlayDelay is
 * positive, attaching starts a loop that advances and wraps pages every autoPlayPeriod; a
 * touch-down or detaching removes it, and the indicator is kept in step.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public final class PagerLayout extends RelativeLayout {

    /**
     * Fixed by the constructor through initVertical or initHorizontal, which build only the
     * matching scroll view and leave the other one null.
     */
    public int orientation = LinearLayout.HORIZONTAL;

    /**
     * Applied to each page added after it is set; pages already added keep their outline.
     */
    public RoundOutlineProvider clipProvider = null;

    public LinearLayout pageContainer;
    public HorizontalScrollView horizontalScroll = null;
    public ScrollView verticalScroll = null;
    public PageIndicatorView pageIndicator = null;

    /**
     * Positions along the paging axis for the current gesture; stopScroll resets them to -1.
     */
    public float touchStart = -1;
    public float touchLast = -1;

    public int currentPage = 0;
    /**
     * Defaults until setPageMargin and addPage replace them; page n starts at n * (pageSize +
     * pageMargin).
     */
    public int pageMargin = (int) (50);

    public int pageSize = (int) (800);
    public int viewportSize = (int) (1100);

    // auto-slide

    public long autoPlayDelay = 0;

    /**
     * Milliseconds between automatic advances; autoPlayDelay is the wait before the first one, and
     * 0 turns auto-play off.
     */
    public long autoPlayPeriod = (1000 * 2);

    public Runnable autoPlayTask = null;

    /**
     * The Scroller only computes positions; scrollRunnable applies them to the scroll view and
     * reposts itself until the Scroller finishes.
     */
    public Scroller scroller;
    public Runnable scrollRunnable;

    public PagerLayout(Context context, int orientation, int orientAlign) {
        super(context);

        if (orientation == LinearLayout.VERTICAL) {
            initVertical(context, orientAlign);
        } else { // HORIZONTAL
            initHorizontal(context, orientAlign);
        }
    }

    public void setPageClipRound(int radius) {
        clipProvider = new RoundOutlineProvider(radius);
    }

    /**
     * Also reads the viewport length from this layout's own params, so layout params must be set
     * before this call.
     */
    public void setPageMargin(int px) {
        this.pageMargin = px;
        this.viewportSize = (orientation == LinearLayout.VERTICAL)
                ? getLayoutParams().height
                : getLayoutParams().width;
    }

    /**
     * Replaces any previous indicator; its count comes from the pages present now, so pages should
     * be added first.
     */
    public void setPageIndicator(PageIndicatorView pageIndicator) {
        if (this.pageIndicator != null) removeView(this.pageIndicator);

        this.pageIndicator = pageIndicator;
        if (pageIndicator != null) {
            this.pageIndicator.setCount(getPageCount());
            addView(this.pageIndicator);
        }
    }

    private int getCurrentScrollPosition() {
        return (orientation == LinearLayout.VERTICAL)
                ? verticalScroll.getScrollY()
                : horizontalScroll.getScrollX();
    }

    /**
     * Aborts a running snap and its pending step; the touch positions are reset in either case.
     */
    public void stopScroll() {

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            removeCallbacks(scrollRunnable);
        }

        this.touchStart = -1;
        this.touchLast = -1;
    }

    /**
     * Clamps page into range and animates from the current scroll position to page * (pageSize +
     * pageMargin). Duration rises with distance but stays under a second: offset 1700 with
     * viewport 1100 gives 1700 / 2800 ≈ 0.607, so 607 ms, and a zero offset gives 0. currentPage
     * and the indicator are left to the caller.
     */
    public void scrollToPage(int page) {
        if (getPageCount() == 0) return;

        if (page < 0) page = 0;
        else if (page >= getPageCount()) page = getPageCount() - 1;

        int pos = getCurrentScrollPosition();
        int offset = ((pageSize + pageMargin) * page) - pos;
        float fOffset = (float) offset;

        float ratio = (Math.abs(fOffset) / (viewportSize + Math.abs(fOffset)));
        int duration = (int) (ratio * 1000);

        if (orientation == LinearLayout.VERTICAL) {
            scroller.startScroll(
                    0, getCurrentScrollPosition(), 0, offset, duration);
        } else {
            scroller.startScroll(
                    getCurrentScrollPosition(), 0, offset, 0, duration);
        }
        post(scrollRunnable);
    }

    /**
     * Returns false for down, move and cancel so the scroll view still drags with the finger.
     * Returns true on up, which consumes the release so the scroll view does not fling and the
     * page snap takes over.
     */
    public static boolean handleTouch(final PagerLayout owner, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch stops auto-play; nothing in the touch path posts it again.
                if (owner.autoPlayTask != null) {
                    owner.removeCallbacks(owner.autoPlayTask);
                }
                owner.stopScroll();

                float startPos = (owner.orientation == LinearLayout.VERTICAL)
                        ? event.getY()
                        : event.getX();

                owner.touchStart = startPos;
                owner.touchLast = startPos;
                return false;

            case MotionEvent.ACTION_CANCEL:
                owner.stopScroll();
                return false;

            case MotionEvent.ACTION_MOVE:
                owner.touchLast = (owner.orientation == LinearLayout.VERTICAL)
                        ? event.getY()
                        : event.getX();
                return false;

            case MotionEvent.ACTION_UP:
                // Positive when the finger moved toward the start of the axis, for example
                // leftward in horizontal mode. A tap with no movement gives 0 and takes the
                // backward branch, which keeps a settled page where it is.
                float delta = owner.touchStart - owner.touchLast;
                int currentPos = owner.getCurrentScrollPosition();

                // Positive delta is a swipe toward later pages. Adding pageSize rounds up to the
                // next page boundary, and subtracting it rounds down for a backward swipe. The
                // result is clamped to the pages there are.
                float frac = delta > 0
                        ? (currentPos + owner.pageSize) / (float) (owner.pageSize + owner.pageMargin)
                        : (currentPos - owner.pageSize)/ (float) (owner.pageSize + owner.pageMargin) + 1;

                // With a step of 850 (800 + 50), a forward release at 300 gives 1100 / 850 = 1.29,
                // so page 1. A backward release at 400 gives -400 / 850 + 1 = 0.53, so page 0.
                owner.currentPage = Math.max(0, Math.min((int) frac, owner.getPageCount() - 1));
                owner.scrollToPage(owner.currentPage);

                if (owner.pageIndicator != null) {
                    owner.pageIndicator.currentPage = owner.currentPage;
                    owner.pageIndicator.invalidate();
                }
                break;

            default:
                return false;
        }
        return true;

    }

    public void initHorizontal(Context context, int orientAlign) {
        this.orientation = LinearLayout.HORIZONTAL;

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        horizontalScroll = new HorizontalScrollView(context);
        horizontalScroll.setLayoutParams(params);
        horizontalScroll.setVerticalScrollBarEnabled(false);
        horizontalScroll.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 1 aligns pages to the start of the cross axis, 2 to its end
        pageParams.gravity  = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        switch (orientAlign) {
            case 1:
                pageParams.gravity  = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                pageParams.gravity  = Gravity.LEFT | Gravity.BOTTOM;
                break;
        }

        pageContainer = new LinearLayout(context);
        pageContainer.setLayoutParams(pageParams);
        pageContainer.setOrientation(LinearLayout.HORIZONTAL);

        horizontalScroll.addView(pageContainer);
        addView(horizontalScroll);

        // DecelerateInterpolator(2) makes each snap slow down sharply toward its end.
        scroller = new Scroller(horizontalScroll.getContext(), new DecelerateInterpolator(2));
        scrollRunnable = new Runnable() {

            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    horizontalScroll.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                }

                if (!scroller.isFinished()) PagerLayout.this.post(this);
            }
        };

        horizontalScroll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                if (v != horizontalScroll) {
                    return false;
                }
                return PagerLayout.handleTouch(PagerLayout.this, event);
            }
        });
    }

    /**
     * pageSize is read from the page's layout params, which must be set; when pages differ in
     * size, the last page added sets the step for all of them.
     */
    public void addPage(View pageView) {
        pageSize = (int) ((orientation == LinearLayout.VERTICAL)
                ? pageView.getLayoutParams().height
                : pageView.getLayoutParams().width);

        if (clipProvider != null) {
            pageView.setOutlineProvider(clipProvider);
        }

        pageContainer.addView(pageView);
    }

    /**
     * Vertical counterpart of initHorizontal using a ScrollView; pages default to the top,
     * centered across.
     */
    public void initVertical(Context context, int orientAlign) {
        this.orientation = LinearLayout.VERTICAL;

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        verticalScroll = new ScrollView(context);
        verticalScroll.setLayoutParams(params);
        verticalScroll.setVerticalScrollBarEnabled(false);
        verticalScroll.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 1 aligns pages to the start of the cross axis, 2 to its end
        pageParams.gravity  = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        switch (orientAlign) {
            case 1:
                pageParams.gravity  = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                pageParams.gravity  = Gravity.TOP | Gravity.RIGHT;
                break;
        }

        pageContainer = new LinearLayout(context);
        pageContainer.setLayoutParams(pageParams);
        pageContainer.setOrientation(LinearLayout.VERTICAL);

        verticalScroll.addView(pageContainer);
        addView(verticalScroll);

        scroller = new Scroller(verticalScroll.getContext(), new DecelerateInterpolator(2));
        scrollRunnable = new Runnable() {

            @Override
            public void run() {
                if (scroller.computeScrollOffset()) {
                    verticalScroll.scrollTo(scroller.getCurrX(), scroller.getCurrY());
                }

                if (!scroller.isFinished()) PagerLayout.this.post(this);
            }
        };

        verticalScroll.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v != verticalScroll) {
                    return false;
                }
                return PagerLayout.handleTouch(PagerLayout.this, event);
            }
        });
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 0 until an init method has built the container.
     */
    public int getPageCount() {
        return pageContainer == null ? 0 : pageContainer.getChildCount();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Auto-play starts only if autoPlayDelay was set before attaching. Each run steps to the
        // next page, wrapping from the last to 0 (with 3 pages, 2 goes to 0), and reposts itself
        // after autoPlayPeriod.
        if (autoPlayDelay > 0) {
            autoPlayTask = new Runnable() {

                public void run() {
                    PagerLayout.this.currentPage = (getPageCount() == 0)
                            ? 0
                            : (currentPage + 1) % getPageCount();

                    PagerLayout.this.scrollToPage(PagerLayout.this.currentPage);

                    if (PagerLayout.this.pageIndicator != null) {
                        PagerLayout.this.pageIndicator.currentPage =
                                PagerLayout.this.currentPage;
                        PagerLayout.this.pageIndicator.invalidate();
                    }
                    postDelayed(this, PagerLayout.this.autoPlayPeriod);
                }
            };
            postDelayed(autoPlayTask, autoPlayDelay);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the loop on detach; attaching again builds a new task.
        if (autoPlayTask != null) {
            removeCallbacks(autoPlayTask);
        }
    }

}
