// Stand-in for Spotlight 1.x's com.takusemba.spotlight.target.SimpleTarget (not served).
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.takusemba.spotlight.shape.Shape;

/**
 * One place a Spotlight points at: a point on the screen, the shape of the hole around it, and a
 * title and description shown beside the hole.
 */
public class SimpleTarget {

    private final PointF point;
    private final Shape shape;
    private final CharSequence title;
    private final CharSequence description;

    private SimpleTarget(PointF point, Shape shape, CharSequence title, CharSequence description) {
        this.point = point;
        this.shape = shape;
        this.title = title;
        this.description = description;
    }

    /** The point in screen coordinates. */
    public PointF getPoint() {
        return point;
    }

    public Shape getShape() {
        return shape;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public static class Builder {

        private final PointF point = new PointF();
        private Shape shape;
        private CharSequence title;
        private CharSequence description;

        /**
         * The activity is the caller's and may never have been started; the target needs nothing
         * from it.
         */
        public Builder(Activity context) {
        }

        /** The point in screen coordinates. */
        public Builder setPoint(float x, float y) {
            point.set(x, y);
            return this;
        }

        /** The centre of the view on the screen, as it is laid out now. */
        public Builder setPoint(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return setPoint(location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f);
        }

        public Builder setShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(point, shape, title, description);
        }
    }
}
