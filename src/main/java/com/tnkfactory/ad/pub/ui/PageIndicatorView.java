/*
 * Draws a row or column of page dots: the current page as a filled circle of radius, the others as
 * a ring of offRadius with an optional fill. Sizes default to a 4dp radius and a 1dp line, and dot
 * centers sit three radii apart. onMeasure swaps the two measure helpers for horizontal layout, so
 * measureHeight always sizes the axis the dots run along.
 */
package com.tnkfactory.ad.pub.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public final class PageIndicatorView extends View {

    public float radius;

    /**
     * Kept half a line width inside radius so the ring's stroke, centered on the path, reaches out
     * exactly to radius.
     */
    public float offRadius;

    /**
     * Number of dots; PagerLayout sets it from its page count.
     */
    public int count;

    public float lineWidth;

    public Paint onFillPaint;
    public Paint offFillPaint;
    public Paint linePaint;

    public int orientation;

    /**
     * Index of the filled dot; a value outside 0..count-1 leaves every dot unfilled.
     */
    public int currentPage;

    public PageIndicatorView(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        onFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        offFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        onFillPaint.setStyle(Paint.Style.FILL);
        offFillPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        offRadius = radius - lineWidth * .5f;

        linePaint.setStrokeWidth(lineWidth);
        onFillPaint.setColor(0xffffffff);
        // Fully transparent by default, so onDraw skips the inner fill until setOffFillColor gives
        // it some alpha.
        offFillPaint.setColor(0x00ffffff);
        linePaint.setColor(0xffbbbbbb);
    }

    /**
     * Length along the dots: count dots spaced three radii apart span 3*radius*count - radius,
     * plus 10px. For example, 3 dots of radius 8 give 72 - 8 + 10 = 74. Any mode other than
     * EXACTLY, AT_MOST included, uses this value.
     */
    public int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) ((radius * 3 * count) - radius + 10);
        }
        return result;
    }

    /**
     * Cross-axis size: one dot diameter plus 10px, for example 26 for radius 8.
     */
    public int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result =  specSize;
        } else {
            result = (int) ((radius * 2) + 10);
        }
        return result;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        int lenWidth = (orientation == LinearLayout.VERTICAL) ? getHeight() : getWidth();
        int lenCross = (orientation == LinearLayout.VERTICAL) ? getWidth() : getHeight();

        float posCross = lenCross / 2f;
        // Centers the run of dots on the long axis: the first center is half the spare space plus
        // one radius. With length 100 and 3 dots of radius 8, (100 - 64) / 2 + 8 = 26, then 50 and
        // 74.
        float posStart = (lenWidth - (radius * 3 * count - radius)) / 2 + radius;

        // Shrinks the fill by half a stroke so it stays inside the ring's inner edge.
        float innerRadius = offRadius - (linePaint.getStrokeWidth() * .5f);

        for (int i = 0; i < count; i++) {
            float posWidth = (radius * 3 * i) + posStart;

            float cx = posWidth;
            float cy = posCross;

            if (orientation == LinearLayout.VERTICAL) {
                cx = posCross;
                cy = posWidth;
            }

            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, onFillPaint);
            } else {
                if (offFillPaint.getAlpha() > 0) {
                    canvas.drawCircle(cx, cy, innerRadius, offFillPaint);
                }
                canvas.drawCircle(cx, cy, offRadius, linePaint);
            }
        }
    }

    /**
     * measureHeight sizes the dot axis and measureWidth the cross axis, so horizontal layout
     * passes the width spec to measureHeight.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w;
        int h;
        if (orientation == LinearLayout.VERTICAL) {
            w = measureWidth(widthMeasureSpec);
            h = measureHeight(heightMeasureSpec);
        } else {
            w = measureHeight(widthMeasureSpec);
            h = measureWidth(heightMeasureSpec);
        }
        setMeasuredDimension(w, h);
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
        linePaint.setStrokeWidth(width);
        offRadius = radius - this.lineWidth * .5f;
    }

    public void setOffFillColor(int color) {
        offFillPaint.setColor(color);
    }

    /**
     * Overrides the derived ring radius; a later setRadius or setLineWidth recomputes it and
     * replaces this value.
     */
    public void setOffRadius(float val) {
        this.offRadius = val;
    }

    public void setOnFillColor(int color) {
        onFillPaint.setColor(color);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.offRadius = radius - this.lineWidth * .5f;
    }
}
