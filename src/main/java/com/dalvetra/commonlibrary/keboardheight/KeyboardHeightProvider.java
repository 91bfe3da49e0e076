/*
 * Measures the soft keyboard's height with an invisible, full-height popup window that resizes
 * when the keyboard opens. Each layout pass of the popup's content compares the visible frame's
 * bottom with the screen height. It reports the difference, the screen height and the orientation
 * to the registered observer. start shows the popup once the activity's content view has a window
 * token; close drops the observer and dismisses the popup.
 */
package com.dalvetra.commonlibrary.keboardheight;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalvetra.commonlibrary.R;

public class KeyboardHeightProvider extends PopupWindow {

    private View popupView;
    private View parentView;
    private Activity activity;
    private KeyboardHeightObserver observer;

    private int keyboardLandscapeHeight;
    private int keyboardPortraitHeight;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupView = inflator.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);

        // Adjust-resize together with INPUT_METHOD_NEEDED makes the popup shrink above the
        // keyboard, which is what the layout listener measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from covering the activity while its height follows the
        // screen.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (popupView != null) {
                    handleOnGlobalLayout();
                }
            }
        });
    }

    public void start() {
        // Before the content view is attached there is no token to anchor the popup, so the call
        // does nothing and must be repeated later. A call while the popup is already showing is
        // ignored too.
        if (!isShowing() && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // The observer is cleared so that no later layout pass reaches it.
        this.observer = null;
        this.dismiss();
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        int orientation = getScreenOrientation();
        // the keyboard covers the screen below the visible frame
        int keyboardHeight = screenSize.y - rect.bottom;
        int displayHeight = screenSize.y;

        // Example: a screen height of 1920 and a visible bottom of 1200 give a keyboard height of
        // 720. A bottom of 1920 gives 0, which is reported as closed without touching the stored
        // heights.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(displayHeight, 0, orientation);
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The last nonzero height is kept separately for each orientation.
                this.keyboardPortraitHeight = keyboardHeight;
                notifyKeyboardHeightChanged(displayHeight, keyboardPortraitHeight, orientation);
            } else {
                this.keyboardLandscapeHeight = keyboardHeight;
                notifyKeyboardHeightChanged(displayHeight, keyboardLandscapeHeight, orientation);
            }
        }
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void notifyKeyboardHeightChanged(int displayHeight, int keyboardHeight, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(displayHeight, keyboardHeight, orientation);
        }
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

}
