/*
 * Callbacks for display height, keyboard height and orientation, plus key-down events.
 */
package com.dalvetra.commonlibrary.keboardheight;

import android.view.KeyEvent;

public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int keyboardHeight, int orientation);
    boolean onKeyDown(int keyCode, KeyEvent event);
}
