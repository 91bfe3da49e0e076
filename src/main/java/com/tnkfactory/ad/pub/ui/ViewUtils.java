/*
 * Stateless helpers that turn layout strings into pixels and colors and that inspect views and
 * bitmaps. parseDimension is the core: parseBoxValues applies it to up to four comma-separated
 * values. parseLongValue feeds the colors in createPressedColorStateList. The rest read the screen
 * size, collect descendants of a type, test on-screen visibility and blend one bitmap edge into a
 * single color.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tnkfactory.ad.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ViewUtils {
   /**
    * getRealSize includes the system bars. Any failure is logged as #f004 and gives a 0 x 0 Size,
    * whose orientation is 1.
    */
   public static ViewUtils.Size getScreenSize(Context context) {
      try {
         Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
         Point point = new Point();
         display.getRealSize(point);
         return new ViewUtils.Size(point.x, point.y);
      } catch (Exception e) {
         Logger.e(ErrorMessage.builderOf("error #f004 : ").append(e.toString()).toString());
         return new ViewUtils.Size(0, 0);
      }
   }

   public static float getDefaultPaddingPx(Context context) {
      // 20 dp; at density 3.0 this is 60 px.
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, context.getResources().getDisplayMetrics());
   }

   /**
    * Examples with base 400: "12dp" gives 12 dp in pixels, "30px" gives 30, "50" gives 200 and
    * "-1" gives -1. A null, blank or unparseable value gives 0, because the trim and parse
    * failures are all caught.
    */
   public static float parseDimension(Context context, int base, String value) {
      float parsed;
      try {
         String trimmed = value.trim();
         if (trimmed.length() == 0) {
            return 0.0F;
         }

         if (trimmed.endsWith("dp")) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(trimmed.substring(0, trimmed.length() - 2)), context.getResources().getDisplayMetrics());
         }

         if (trimmed.endsWith("px")) {
            return Float.parseFloat(trimmed.substring(0, trimmed.length() - 2));
         }

         parsed = Float.parseFloat(trimmed);
      } catch (Exception e) {
         return 0.0F;
      }

      // Plain numbers are a percentage of the base; negative values are used as-is
      return parsed < 0.0F ? parsed : (float)base * parsed / 100.0F;
   }

   /**
    * Scaling the one-pixel strip to 1 x 1 with filtering blends its pixels into one ARGB color.
    * Both temporary bitmaps are recycled, and the source bitmap is left to the caller.
    */
   public static int sampleEdgePixel(Bitmap bitmap, int edge) {
      int x;
      int y;
      int width;
      int height;
      // 0 = top row, 1 = bottom row, 2 = left column, otherwise right column
      switch(edge) {
      case 0:
         x = 0;
         y = 0;
         width = bitmap.getWidth();
         height = 1;
         break;
      case 1:
         x = 0;
         y = bitmap.getHeight() - 1;
         width = bitmap.getWidth();
         height = 1;
         break;
      case 2:
         x = 0;
         y = 0;
         width = 1;
         height = bitmap.getHeight();
         break;
      default:
         x = bitmap.getWidth() - 1;
         y = 0;
         width = 1;
         height = bitmap.getHeight();
      }

      Bitmap strip = Bitmap.createBitmap(bitmap, x, y, width, height);
      Bitmap scaled = Bitmap.createScaledBitmap(strip, 1, 1, true);
      int pixel = scaled.getPixel(0, 0);
      scaled.recycle();
      strip.recycle();
      return pixel;
   }

   /**
    * A "0x" prefix means hex: "0xFF000000" gives 4278190080, which the int cast in
    * createPressedColorStateList turns into -16777216. Null or blank input gives 0, and other
    * non-numeric text throws NumberFormatException to the caller.
    */
   public static long parseLongValue(String value) {
      if (value == null) {
         return 0L;
      } else {
         String trimmed = value.trim();
         return trimmed.length() == 0 ? 0L : (trimmed.startsWith("0x") ? Long.parseLong(trimmed.substring(2), 16) : Long.parseLong(trimmed));
      }
   }

   public static ColorStateList createPressedColorStateList(String normalColor, String pressedColor) {
      // The empty state set must come last because it matches everything. The casts keep the low
      // 32 bits as ARGB.
      return new ColorStateList(new int[][]{{android.R.attr.state_pressed}, new int[0]}, new int[]{(int)parseLongValue(pressedColor), (int)parseLongValue(normalColor)});
   }

   /**
    * Searches depth-first in child order. A ViewGroup that matches is added but not searched
    * further, and group itself is never tested.
    */
   public static <T> List<T> findViewsOfType(ViewGroup group, Class<T> type) {
      ArrayList list = new ArrayList();

      for(int i = 0; i < group.getChildCount(); ++i) {
         View child = group.getChildAt(i);
         if (type.isInstance(child)) {
            list.add(child);
         } else if (child instanceof ViewGroup) {
            list.addAll(findViewsOfType((ViewGroup)child, type));
         }
      }

      return list;
   }

   /**
    * Needs the VISIBLE state, a parent, a visible window and a non-empty on-screen rectangle. With
    * requireHalfVisible, more than half the area must show: a 100 x 200 view clipped to 100 x 90
    * gives 9000 / 20000 = 0.45, so the result is false.
    */
   public static boolean isVisibleOnScreen(View view, boolean requireHalfVisible) {
      if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
         if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
         } else {
            Rect rect = new Rect();
            if (!view.getGlobalVisibleRect(rect)) {
               return false;
            } else if (!requireHalfVisible) {
               return true;
            } else {
               return (double)(rect.width() * rect.height()) / (double)(view.getWidth() * view.getHeight()) > 0.5D;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Missing entries stay 0 and entries past the fourth are ignored, and each value is truncated
    * to int. With bases 400 and 800, "10px,50" gives {10, 400, 0, 0}.
    */
   public static int[] parseBoxValues(Context context, int horizontalBase, int verticalBase, String value) {
      String[] parts = value.split(",");
      int[] result = new int[]{0, 0, 0, 0};
      int index = 0;

      for(String part : parts) {
         // Entries 0 and 2 are relative to the horizontal base, 1 and 3 to the vertical one
         if (index != 0 && index != 2) {
            result[index] = (int)parseDimension(context, verticalBase, part);
         } else {
            result[index] = (int)parseDimension(context, horizontalBase, part);
         }

         ++index;
         if (index >= 4) {
            break;
         }
      }

      return result;
   }

   public static final class Size {
      public int width;
      public int height;
      public int orientation;

      public final int getWidth() {
         return this.width;
      }

      public final int getHeight() {
         return this.height;
      }

      public final int getOrientation() {
         return this.orientation;
      }

      /**
       * Orientation is 0 only when width is strictly greater than height, so a square counts as 1.
       * For 1080 x 2340, orientation is 1, the long side is 2340 and the short side is 1080.
       */
      public Size(int width, int height) {
         this.width = width;
         this.height = height;
         this.orientation = width > height ? 0 : 1;
      }

      public final int getLongSide() {
         return this.orientation == 0 ? this.width : this.height;
      }

      public final int getShortSide() {
         return this.orientation == 0 ? this.height : this.width;
      }
   }
}
