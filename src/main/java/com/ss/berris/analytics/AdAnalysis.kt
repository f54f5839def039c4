package com.ss.berris.analytics

import android.content.Context

/**
 * Logs each step of an ad placement as "ad_<type>" with the step as its value.
 */
class AdAnalysis(private val context: Context) {

    private fun log(type: Int, step: String) = AnalyticsTracker.trackEvent(context, "ad_$type", step)

    fun onRequest(type: Int) = log(type, "request")

    fun onLoad(type: Int) = log(type, "load")

    fun onLoadError(type: Int, error: String) = AnalyticsTracker.trackEvent(context, "ad_$type", "error", error)

    fun onDisplay(type: Int) = log(type, "display")

    fun onClick(type: Int) = log(type, "click")
}
