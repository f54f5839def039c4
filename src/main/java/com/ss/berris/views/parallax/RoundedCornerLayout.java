/*
 * Draws a mask over its children that covers only the corners, so the content appears to have
 * rounded corners. The mask is a bitmap filled with the base colour, with a rounded rectangle
 * cleared out of its middle. draw() paints the children through super.draw() first and then lays
 * the cached mask on top. The mask and its radius (one tenth of the canvas height) are rebuilt
 * only when the canvas size differs from the cached bitmap.
 */
package com.ss.berris.views.parallax;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ss.a2is.termux.pro.R;
import com.ss.common.Logger;

public class RoundedCornerLayout extends RelativeLayout {

    /**
     * Set in draw() just before createCornerMask runs, which reads it, so it must be assigned
     * first.
     */
    private float cornerRadius;
    /**
     * Reused for every drawBitmap of the mask; the Paint in createCornerMask is a separate local.
     */
    private Paint paint;
    private Bitmap maskBitmap;

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * For a 400x200 canvas with radius 20, the result is opaque base colour in the four corner
     * areas outside the 20px arcs and fully transparent everywhere else.
     */
    private Bitmap createCornerMask(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getContext().getResources().getColor(R.color.baseColor));
        canvas.drawRect(0, 0, width, height, paint);

        // CLEAR sets every pixel the round rect covers to transparent, which punches the rounded
        // interior out of the solid fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // With ARGB_8888 the count is width × height × 4, for example 400 × 200 × 4 = 320000
        // bytes.
        Logger.d("RoundedCorner", "bitmap: " + bitmap.getByteCount());

        return bitmap;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // ViewGroups skip their own drawing by default; this makes the framework call draw() so
        // the mask is painted.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn before the mask, so the corners end up on top of them.
        super.draw(canvas);

        // Set the corner radius
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) {
            // Integer division happens before the float conversion: a height of 205 gives a radius
            // of 20, not 20.5. The radius and mask are made again whenever the canvas size changes.
            cornerRadius = canvas.getHeight() / 10;
            maskBitmap = createCornerMask(canvas.getWidth(), canvas.getHeight());
        }

        // Draw the mask bitmap on the canvas
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
    }
}
