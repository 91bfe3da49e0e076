/*
 * Builds Android view animations: exit effects picked by an integer code and slide-ins picked by a
 * direction word. Every slide moves the view by one whole parent width or height (type 2 is
 * RELATIVE_TO_PARENT). It runs between the view's own place and that offset. Each call returns a
 * new, unstarted Animation for the caller to attach, and unknown codes or words give null.
 */
package com.tnkfactory.ad.pub.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationFactory {
   /**
    * Only codes 2 to 9 have cases, and any other value returns null, so callers must check for
    * null. Code 2 fades from opaque to invisible over 200 ms, and codes 3 to 6 reuse the slide-out
    * helpers.
    */
   public static Animation createAnimation(int type) {
      Animation animation;
      AnimationSet set;
      switch(type) {
      case 2:
         animation = new AlphaAnimation(1.0F, 0.0F);
         animation.setDuration(200L);
         break;
      case 3:
         animation = slideOutBottom();
         break;
      case 4:
         animation = slideOutTop();
         break;
      case 5:
         animation = slideOutLeft();
         break;
      case 6:
         animation = slideOutRight();
         break;
      case 7: {
         // Pivot type 1 is RELATIVE_TO_SELF, so 0.5 centres both the spin and the shrink. The -720
         // degrees is two counterclockwise turns while the view shrinks to nothing.
         RotateAnimation rotate = new RotateAnimation(0.0F, -720.0F, 1, 0.5F, 1, 0.5F);
         ScaleAnimation scale = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
         // Passing false lets each child keep its own interpolator. setDuration on the set then
         // gives both children 500 ms, so they run together.
         set = new AnimationSet(false);
         animation = set;
         set.addAnimation(rotate);
         set.addAnimation(scale);
         set.setDuration(500L);
         break;
      }
      case 8: {
         ScaleAnimation scale = new ScaleAnimation(1.0F, 0.2F, 1.0F, 0.2F, 1, 0.5F, 1, 0.5F);
         AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
         set = new AnimationSet(false);
         animation = set;
         set.addAnimation(scale);
         set.addAnimation(alpha);
         set.setDuration(300L);
         break;
      }
      case 9: {
         // This matches code 8 except that the view doubles in size around its centre while
         // fading, instead of shrinking to a fifth.
         ScaleAnimation scale = new ScaleAnimation(1.0F, 2.0F, 1.0F, 2.0F, 1, 0.5F, 1, 0.5F);
         AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
         set = new AnimationSet(false);
         animation = set;
         set.addAnimation(scale);
         set.addAnimation(alpha);
         set.setDuration(300L);
         break;
      }
      default:
         animation = null;
         break;
      }

      return animation;
   }

   public static Animation slideOutBottom() {
      // Y goes from 0 to 1.0 of the parent height, so the view drops by one parent height in 200
      // ms. The other slide helpers differ only in axis and sign, and the slide-ins start at the
      // offset and end at 0.
      Animation animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, 1.0F);
      animation.setDuration(200L);
      return animation;
   }

   /**
    * Matching is exact and case-sensitive after trimming, so " left " works but "Left" returns
    * null.
    */
   public static Animation createSlideIn(String direction) {
      if (direction == null) {
         return null;
      }
      String trimmed = direction.trim();
      switch(trimmed) {
      case "bottom":
         return slideInBottom();
      case "top":
         return slideInTop();
      case "left":
         return slideInLeft();
      case "right":
         return slideInRight();
      default:
         return null;
      }
   }

   public static Animation slideInBottom() {
      Animation animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 1.0F, 2, 0.0F);
      animation.setDuration(200L);
      return animation;
   }

   public static Animation slideInLeft() {
      Animation animation = new TranslateAnimation(2, -1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
      animation.setDuration(200L);
      return animation;
   }

   public static Animation slideOutLeft() {
      Animation animation = new TranslateAnimation(2, 0.0F, 2, -1.0F, 2, 0.0F, 2, 0.0F);
      animation.setDuration(200L);
      return animation;
   }

   public static Animation slideInRight() {
      Animation animation = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
      animation.setDuration(200L);
      return animation;
   }

   public static Animation slideOutRight() {
      Animation animation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
      animation.setDuration(200L);
      return animation;
   }

   public static Animation slideInTop() {
      Animation animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, -1.0F, 2, 0.0F);
      animation.setDuration(200L);
      return animation;
   }

   public static Animation slideOutTop() {
      Animation animation = new TranslateAnimation(2, 0.0F, 2, 0.0F, 2, 0.0F, 2, -1.0F);
      animation.setDuration(200L);
      return animation;
   }
}
