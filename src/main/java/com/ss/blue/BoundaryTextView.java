/*
 * Draws a 1dp stroked border around the whole text view after the text itself. The border uses the
 * colour from setBoundaryColor, or the text's default colour if none was set.
 */
package com.ss.blue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoundaryTextView extends AppCompatTextView {

    private Paint borderPaint;
    private RectF bounds = new RectF();
    /**
     * Set to 0 in the constructor and changed nowhere in the shown code, so the border is drawn
     * with square corners.
     */
    private float cornerRadius;
    /**
     * Boxed so that null can mean no colour has been chosen.
     */
    private Integer boundaryColor;

    public BoundaryTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        cornerRadius = 0;
        // 1dp plus 0.5 rounding gives 3.5px at density 3.0.
        borderPaint.setStrokeWidth(dipToPx(1f));
    }

    private float dipToPx(float dip) {
        return dip * getResources().getDisplayMetrics().density + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A near-zero stroke width means there is no border to draw, so the text is left alone.
        if (Math.abs(borderPaint.getStrokeWidth()) < .01f) return;
        // Until a boundary colour is set, the border takes the text's default colour.
        borderPaint.setColor(boundaryColor != null ? boundaryColor : getTextColors().getDefaultColor());
        bounds.left = 0;
        bounds.top = 0;
        // The rectangle covers the full view, and the stroke is centred on its edges.
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
    }

    public void setBoundaryColor(int color) {
        boundaryColor = color;
        // The new colour is picked up on the next onDraw.
        invalidate();
    }
}
