/*
 * Forwards each billing event to AnalyticsTracker under the "billing" group, with the caller's
 * category and event.
 */
package billing

import android.content.Context
import com.ss.berris.analytics.AnalyticsTracker

/**
 * Billing events, e.g. ("widget", "set_default_activated").
 */
object BillingAnalytics {
    @JvmStatic
    fun logEvent(context: Context, category: String, event: String) =
        AnalyticsTracker.trackEvent(context, "billing", category, event)
}
