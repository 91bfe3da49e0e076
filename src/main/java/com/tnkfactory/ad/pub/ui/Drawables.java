/*
 * Drawing helpers for ad views: a factory for two-color linear gradients, a GradientDrawable whose
 * solid color follows a ColorStateList as the view's state changes, and a Shape that paints a star
 * rating bar. StarRatingShape draws a filled bar up to the rating fraction and an empty bar after
 * it. It then paints one inverse-filled path in the mask color over everything outside the star
 * outlines, so only the star-shaped parts of the two bars stay visible.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.shapes.Shape;
import android.widget.LinearLayout;

public final class Drawables {

    /**
     * Returns a gradient from startColor to endColor that runs left to right for
     * LinearLayout.HORIZONTAL and top to bottom for any other orientation value.
     */
    public static GradientDrawable createGradientDrawable(int orientation, int startColor, int endColor){
        GradientDrawable drawable;
        if (orientation == LinearLayout.HORIZONTAL){
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        }else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        }
        return drawable;
    }

    /**
     * GradientDrawable that keeps a ColorStateList and picks its solid color again on each state
     * change; while the list is null it reports itself as not stateful.
     */
    public static final class TintedGradientDrawable extends GradientDrawable {

        public ColorStateList tintList = null;

        @Override
        public final boolean isStateful() {
            return tintList != null;
        }

        @Override
        public final boolean onStateChange(int[] stateSet) {
            if (tintList != null) {
                // A state with no color in the list falls back to 0, which is fully transparent.
                int color = tintList.getColorForState(stateSet, 0);
                setColor(color);
                return true;
            }
            return false;
        }

        @Override
        public final void setColor(ColorStateList colors) {
            // The list is stored before setColor(int) is called, so later state changes keep using
            // it; a null list ends tinting and makes the fill transparent.
            tintList = colors;
            if (colors == null) {
                setColor(Color.TRANSPARENT);
            } else {
                int[] currentState = getState();
                int color = tintList.getColorForState(currentState, 0);
                setColor(color);
            }
        }
    }

    /**
     * Star rating drawable.
     */
    public static final class StarRatingShape extends Shape {
        public Path path = new Path();
        public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Filled fraction of the whole bar, where 1 fills every star; RatingView passes rating
         * divided by maxRating.
         */
        public float rating;
        public int starCount;
        /**
         * Mask color painted over everything outside the stars; draw sets it on the paint it is
         * given.
         */
        public int fillColor;

        @Override
        public final Shape clone() {
            // Builds a new shape from the current values; the path is not carried over because
            // draw resets it each time.
            return new StarRatingShape(rating, starCount, fillPaint.getColor(), backPaint.getColor(), fillColor);
        }

        /**
         * 생성자
         */
        public StarRatingShape(float rating, int starCount, int filledColor, int emptyColor, int fillColor) {
            this.rating = rating;
            this.starCount = starCount;
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(filledColor);
            this.backPaint.setStyle(Paint.Style.FILL);
            this.backPaint.setColor(emptyColor);
            this.fillColor = fillColor;
        }

        @Override
        public final void draw(Canvas canvas, Paint paint) {
            final float width = canvas.getWidth();
            final float height = canvas.getHeight();
            // Each star gets a square cell whose side is the canvas width split across starCount,
            // capped by the height: 300x50 with 5 stars gives min(60, 50) = 50.
            final int itemSize = (int) Math.min(width / starCount, height);
            // Top offset that centers the row of cells vertically: a height of 50 with a cell of
            // 40 gives 5.
            final int actualHeight = (int) ((height - itemSize) / 2);
            final float midPoint = (itemSize / 2.0f);

            // The outer radius is just under half a cell so neighboring stars do not touch, and
            // the inner vertices sit at 40 percent of it.
            final float radius = 0.98f * itemSize * 0.5f;
            final float innerRadius = 0.4f * radius;
            // 72 degrees in radians, the angle between two neighboring tips.
            final double theta = 2 * Math.PI / 5;

            // Filled width in pixels: 5 stars of 40 px at rating 0.7 gives 140, so the fill ends
            // halfway through the fourth star.
            int nfilled = (int) (starCount * itemSize * rating);
            canvas.drawRect(new Rect(0, actualHeight, nfilled, actualHeight + itemSize - 2), fillPaint);
            // Both bars end 2 px above the bottom of the cell.
            canvas.drawRect(new Rect(nfilled, actualHeight, starCount * itemSize, actualHeight + itemSize - 2), backPaint);

            float startX = midPoint;
            float startY = actualHeight + midPoint;
            // all stars share one inverse-filled path, painted once over the bars
            path.reset();
            // Inverse winding fills everything outside the star outlines, which masks the bars
            // down to the star shapes.
            path.setFillType(Path.FillType.INVERSE_WINDING);
            for (int s=0; s<starCount; s++) {
                // -pi/2 radians, so the first tip of each star points straight up.
                float startAngle = -1.5708f;
                path.moveTo((float) (startX + radius * Math.cos(startAngle)), (float) (startY + radius * Math.sin(startAngle)));
                // Outer tips and inner vertices alternate half of theta apart, giving ten vertices
                // per star.
                path.lineTo((float) (startX + innerRadius * Math.cos(startAngle + theta / 2)), (float) (startY + innerRadius * Math.sin(startAngle + theta / 2)));
                for (int n = 1; n < 5; n++) {
                    path.lineTo((float) (startX + radius * Math.cos(startAngle + theta * n)), (float) (startY + radius * Math.sin(startAngle + theta * n)));
                    path.lineTo((float) (startX + innerRadius * Math.cos(startAngle + theta * n + theta / 2)), (float) (startY + innerRadius * Math.sin(startAngle + theta * n + theta / 2)));
                }
                path.close();
                // Moves the next star's center one cell to the right.
                startX += itemSize;
            }
            // The caller's paint is reused and its color is overwritten.
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);
        }

    }

}
