/*
 * Event payloads: a premium flag change, and a bare widget-unlock signal.
 */
package com.ss.berris.events

class PremiumChangedEvent(private val premium: Boolean) {
    fun isPremium() = premium
}

class WidgetUnlockedEvent
