/*
 * Fans analytics calls out to a process-wide list of EventLogger instances; with none registered
 * each call does nothing. track, trackValue and the three-argument trackEvent are aliases of the
 * two logEvent forms, while the four-argument trackEvent uses the key-value method.
 */
package com.ss.berris.analytics

import android.content.Context

/**
 * Hands each event to every registered EventLogger.
 */
object AnalyticsTracker {

    /**
     * A logger added twice receives every event twice.
     */
    private val loggers = ArrayList<EventLogger>()

    @JvmStatic
    fun register(logger: EventLogger) {
        loggers.add(logger)
    }

    @JvmStatic
    fun logEvent(context: Context, event: String) = loggers.forEach { it.logEvent(context, event) }

    @JvmStatic
    fun logEvent(context: Context, event: String, value: String) =
        loggers.forEach { it.logEventWithValue(context, event, value) }

    @JvmStatic
    fun track(context: Context, event: String) = logEvent(context, event)

    @JvmStatic
    fun trackValue(context: Context, event: String, value: String) = logEvent(context, event, value)

    @JvmStatic
    fun trackEvent(context: Context, event: String, value: String) = logEvent(context, event, value)

    @JvmStatic
    fun trackEvent(context: Context, event: String, key: String, value: String) =
        loggers.forEach { it.logEventWithKeyValue(context, event, key, value) }
}
