/*
 * Adds a full-screen translucent layer to the host activity's window manager and removes it again.
 * show must run first: it adds the view, and outside full-screen mode it records the status bar
 * height. getViewSize later subtracts that height to give the box a caller should lay content
 * into. dismiss takes the view back out.
 */
package com.tnkfactory.ad.pub.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tnkfactory.ad.Logger;

public final class OverlayView extends FrameLayout {
   /**
    * Set once in the constructor; when true, getViewSize returns a fixed-ratio box instead of the
    * whole area.
    */
   public boolean tabletLayout;
   /**
    * Stays 0 in full-screen mode or when the platform has no such dimension.
    */
   public int statusBarHeight = 0;

   /**
    * Failures, such as removing a view that was never added, are caught and logged as #2014
    * instead of being thrown.
    */
   public final void dismiss() {
      try {
         WindowManager windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
         if (windowManager != null) {
            windowManager.removeView(this);
         }
      } catch (Exception e) {
         Logger.e(ErrorMessage.builderOf("error #2014 : ").append(e.toString()).toString());
      }

   }

   public OverlayView(Context context) {
      super(context);
      this.tabletLayout = AdClickHandler.isTablet(context);
   }

   public final boolean show(boolean fullScreen) {
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      // A plain application window tied to the host activity's token.
      params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
      // A translucent surface, so the tinted background shows what lies beneath.
      params.format = PixelFormat.TRANSLUCENT;
      if (fullScreen) {
         params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_FULLSCREEN
               | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
      } else {
         params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
         Resources resources = this.getContext().getResources();
         int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
         if (identifier > 0) {
            this.statusBarHeight = resources.getDimensionPixelSize(identifier);
         }
      }

      this.setFitsSystemWindows(true);
      this.setBackgroundColor(-1610612736);
      // The listener makes the layer clickable, so taps on the tinted background are consumed here
      // and do nothing.
      this.setOnClickListener(new OverlayView.NoOpClickListener());
      // TYPE_APPLICATION needs an activity's window token. Any other context, or an activity that
      // is finishing, gets false and nothing is added.
      if (this.getContext() instanceof Activity && !((Activity)this.getContext()).isFinishing()) {
         WindowManager windowManager = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
         if (windowManager != null) {
            try {
               // True only once the view is really added; an exception from addView is printed and
               // becomes false.
               windowManager.addView(this, params);
               return true;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

      return false;
   }

   /**
    * Call this only after layout, since getWidth and getHeight are 0 before that. Tablet example,
    * 1200 x 1920 with a 48 px status bar: the space is 1200 x 1872, so width = min(936, 1200) =
    * 936 and height = 936 * 1.9 = 1778.
    */
   public int[] getViewSize() {
      int width;
      int height;
      if (this.tabletLayout) {
         // Fit a 1 : 1.9 box into the area below the status bar, long side along the longer axis
         int availableWidth = this.getWidth();
         int availableHeight = this.getHeight() - this.statusBarHeight;
         if (availableWidth < availableHeight) {
            width = Math.min(availableHeight / 2, availableWidth);
            height = (int)((double)width * 1.9D);
         } else {
            height = Math.min(availableWidth / 2, availableHeight);
            width = (int)((double)height * 1.9D);
         }
      } else {
         width = this.getWidth();
         height = this.getHeight() - this.statusBarHeight;
      }

      return new int[]{width, height};
   }

   public static final class NoOpClickListener implements View.OnClickListener {
      @Override
      public final void onClick(View view) {
      }
   }
}
