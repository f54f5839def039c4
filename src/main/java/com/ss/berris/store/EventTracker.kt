/*
 * Forwards store and billing events to AnalyticsTracker and drops them when the context is null;
 * theme clicks carry the theme id as their value.
 */
package com.ss.berris.store

import android.content.Context
import com.ss.berris.analytics.AnalyticsTracker

/**
 * Store and billing events.
 */
object EventTracker {
    @JvmStatic
    fun track(context: Context?, event: String) {
        context?.let { AnalyticsTracker.track(it, event) }
    }

    @JvmStatic
    fun trackThemeClick(context: Context?, id: String) {
        context?.let { AnalyticsTracker.trackValue(it, "themeClick", id) }
    }
}
