/*
 * Supplies the View that an implementer offers for long-click handling.
 */
package com.ss.berris;

import android.view.View;

public interface LongClickable {
    View getLongClickView();
}
