// Stand-in for Spotlight 1.x's com.takusemba.spotlight.shape.Circle (not served).
package com.takusemba.spotlight.shape;

import android.graphics.Path;

/**
 * A round hole of the given radius in pixels. A radius of 0 cuts no hole.
 */
public class Circle implements Shape {

    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    @Override
    public void addTo(Path path, float cx, float cy) {
        path.addCircle(cx, cy, radius, Path.Direction.CW);
    }

    @Override
    public boolean contains(float cx, float cy, float x, float y) {
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy <= radius * radius;
    }

    @Override
    public float getHeight() {
        return radius * 2;
    }
}
