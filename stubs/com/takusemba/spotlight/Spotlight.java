// Stand-in for Spotlight 1.x's com.takusemba.spotlight.Spotlight (not served).
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.target.SimpleTarget;

/**
 * Covers the activity with an overlay that shows its targets one at a time: a hole around the
 * target's point, and the target's title and description. The overlay fades in, then a touch
 * closes the current target and shows the next; after the last it goes away.
 */
public class Spotlight {

    private final Activity activity;
    private int overlayColorRes;
    private long duration;
    private TimeInterpolator animation;
    private SimpleTarget[] targets;
    private boolean closedOnTouchedOutside;
    private OnSpotlightStateChangedListener listener;
    /** The index of the target on show, -1 until the overlay has faded in and after it has closed. */
    private int current = -1;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    public Spotlight setOverlayColor(@ColorRes int overlayColorRes) {
        this.overlayColorRes = overlayColorRes;
        return this;
    }

    /** How long the overlay takes to fade in, in milliseconds. */
    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** The interpolator of the fade-in. */
    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    /**
     * True: a touch anywhere closes the current target. False: only a touch inside its hole does.
     */
    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds the overlay over the activity's whole window and fades it in; onStarted follows the
     * fade. Touches are taken by the overlay from the start, and close targets once it has
     * started.
     */
    public void start() {
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final SpotlightView view = new SpotlightView(activity, ContextCompat.getColor(activity, overlayColorRes));
        view.show(targets[0]);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (current >= 0 && event.getActionMasked() == MotionEvent.ACTION_UP
                        && (closedOnTouchedOutside || view.isInsideHole(event.getX(), event.getY()))) {
                    closeCurrent(decor, view);
                }
                return true;
            }
        });
        view.setAlpha(0f);
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.animate().alpha(1f).setDuration(duration).setInterpolator(animation).withEndAction(new Runnable() {
            @Override
            public void run() {
                current = 0;
                listener.onStarted();
            }
        });
    }

    /**
     * Shows the next target, or after the last one removes the overlay and calls onEnded.
     */
    private void closeCurrent(ViewGroup decor, SpotlightView view) {
        current++;
        if (current < targets.length) {
            view.show(targets[current]);
        } else {
            current = -1;
            decor.removeView(view);
            listener.onEnded();
        }
    }
}
