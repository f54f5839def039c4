/*
 * LinearLayout that makes every child fully transparent after its first layout pass, so other code
 * can fade them in. Later layouts leave alpha untouched.
 */
package com.ss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public final class AnimatingLinearLayout extends LinearLayout {
    /**
     * Once set, this keeps later layout passes from hiding children that have already been faded
     * in.
     */
    private boolean hasAnimated;
    
    public AnimatingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On the first layout, hide all children so they can be faded in later
        if (!hasAnimated) {
            int childCount = getChildCount();
            // Only the children present at the first layout are hidden; views added later keep
            // their own alpha.
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.setAlpha(0.0F);
            }
            hasAnimated = true;
        }
    }
}
