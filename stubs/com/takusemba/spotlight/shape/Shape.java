// Stand-in for Spotlight 1.x's com.takusemba.spotlight.shape.Shape (not served).
package com.takusemba.spotlight.shape;

import android.graphics.Path;

/**
 * The outline of the hole a target cuts into the overlay, placed around the target's point.
 */
public interface Shape {

    /** Adds the outline centred on (cx, cy) to the path. */
    void addTo(Path path, float cx, float cy);

    /** Whether (x, y) lies inside the outline centred on (cx, cy). */
    boolean contains(float cx, float cy, float x, float y);

    /** The height of the outline, which the text is kept clear of. */
    float getHeight();
}
