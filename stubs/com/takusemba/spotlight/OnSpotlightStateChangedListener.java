// Stand-in for Spotlight 1.x's com.takusemba.spotlight.OnSpotlightStateChangedListener (not served).
package com.takusemba.spotlight;

/**
 * Told when a Spotlight has faded in and when its last target has been closed.
 */
public interface OnSpotlightStateChangedListener {
    void onStarted();

    void onEnded();
}
