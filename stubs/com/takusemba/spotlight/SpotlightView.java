// Stand-in for Spotlight 1.x's overlay view (the library is not served).
package com.takusemba.spotlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.takusemba.spotlight.target.SimpleTarget;

/**
 * Fills itself with the overlay colour except for the hole of the current target, and shows the
 * target's title and description below the hole when it is in the upper half, above it otherwise.
 */
final class SpotlightView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final LinearLayout texts;
    private final TextView title;
    private final TextView description;
    private final float textMargin;
    private final int[] location = new int[2];
    private SimpleTarget target;

    SpotlightView(Context context, int overlayColor) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(overlayColor);
        path.setFillType(Path.FillType.EVEN_ODD);

        float density = getResources().getDisplayMetrics().density;
        textMargin = 16 * density;
        int padding = (int) (24 * density);

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        description = new TextView(context);
        description.setTextColor(Color.WHITE);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        texts.addView(title);
        texts.addView(description);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void show(SimpleTarget target) {
        this.target = target;
        title.setText(target.getTitle());
        description.setText(target.getDescription());
        requestLayout();
        invalidate();
    }

    /**
     * Whether (x, y), in this view's coordinates, lies inside the current target's hole.
     */
    boolean isInsideHole(float x, float y) {
        PointF point = localPoint();
        return target.getShape().contains(point.x, point.y, x, y);
    }

    /**
     * The target's point, given on the screen, in this view's coordinates.
     */
    private PointF localPoint() {
        getLocationOnScreen(location);
        PointF point = target.getPoint();
        return new PointF(point.x - location[0], point.y - location[1]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PointF point = localPoint();
        float halfHole = target.getShape().getHeight() / 2;
        if (point.y < getHeight() / 2f) {
            texts.setTranslationY(point.y + halfHole + textMargin);
        } else {
            texts.setTranslationY(point.y - halfHole - textMargin - texts.getHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PointF point = localPoint();
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        target.getShape().addTo(path, point.x, point.y);
        canvas.drawPath(path, paint);
    }
}
