/*
 * FrameLayout that shows a star rating as its background. The setters only store colors, the star
 * count, the step and the maximum. setRating builds a new StarRatingShape from those values, so
 * settings changed later take effect only on the next setRating call.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.FrameLayout;

/**
 * 별점 뷰
 */
public final class RatingView extends FrameLayout {

    public int tintColor = -8704;
    public int starColor = -1;
    public int grayColor = -5789785;
    public int starCount = 5;
    public float stepSize = 0f;
    public float maxRating = 5;

    @Override
    public void setBackgroundColor(int color) {
        // Overridden to store the color as the mask painted around the stars rather than to set a
        // view background.
        starColor = color;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setGrayColor(int grayColor) {
        this.grayColor = grayColor;
    }

    public void setNumStars(int numStars) {
        // Values of zero or less are ignored and the current setting is kept; the step and maximum
        // setters do the same.
        if (numStars > 0) {
            this.starCount = numStars;
        }
    }

    public void setStepSize(float stepSize) {
        if (stepSize > 0) {
            this.stepSize = stepSize;
        }
    }

    public void setMaxRating(float maxRating) {
        if (maxRating > 0) {
            this.maxRating = maxRating;
        }
    }

    public void setRating(float rating) {
        float r = rating / maxRating;
        if (stepSize > 0) {
            float stepPercent = stepSize / maxRating;
            // Rounds the fraction down to a whole number of steps: rating 3.7 with max 5 and step
            // 0.5 gives 0.74, a step fraction of 0.1, and so 0.7.
            r = (int) (r / stepPercent) * stepPercent;
        }
        Drawables.StarRatingShape shape = new Drawables.StarRatingShape(r, starCount, tintColor, grayColor, starColor);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        setBackground(shapeDrawable);
    }

    /**
     * 생성자
     */
    public RatingView(Context context) {
        super(context);
    }
}
