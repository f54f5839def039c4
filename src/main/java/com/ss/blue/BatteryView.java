/*
 * Shows a battery level as a stroked arc that moves toward the requested value one percentage
 * point per frame. setPercent only records the target and invalidates. Each onDraw then paints the
 * current value, steps it by one toward the target and invalidates again until the two match.
 */
package com.ss.blue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {
    private RectF arcBounds = new RectF();
    private Paint arcPaint = new Paint();
    /**
     * Value asked for by setPercent; percent is the value currently drawn and chases it.
     */
    private int targetPercent = 0;
    private int percent = 0;
    /**
     * Inset equal to the stroke width keeps the stroke, which straddles the oval's edge, inside
     * the view.
     */
    private float arcInset;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcInset = dipToPx(4);
        arcPaint.setStrokeWidth(dipToPx(4));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#EE04FCF2"));
        arcPaint.setAntiAlias(true);

    }

    private float dipToPx(float dip) {
        // The 0.5 rounds for later integer casts; at density 2.0, 4dp gives 8.5.
        return dip * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        arcBounds.set(arcInset, arcInset, (int) (getWidth() - arcInset), (int) (getHeight() - arcInset));
        // The sweep starts at 3 o'clock and runs clockwise; percent 75 gives 75 × 360 / 100 = 270
        // degrees.
        canvas.drawArc(arcBounds, 0, (float) percent * 360 / 100, false, arcPaint);
        if (percent != targetPercent) {
            // Going from 0 to 100 takes 100 redraws, one step each.
            percent += targetPercent > percent ? 1 : -1;
            invalidate();
        }
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setPercent(int percent) {
        this.targetPercent = percent;
        invalidate();
    }
}
