package com.ss.berris.analytics

import android.content.Context

/**
 * User-behaviour events, sent through AnalyticsTracker.
 */
class UbAnalysis(private val context: Context) {
    fun send(event: String) = AnalyticsTracker.track(context, event)
}
