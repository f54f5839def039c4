package billing

import android.content.Context
import com.ss.berris.analytics.AnalyticsTracker
import com.ss.common.Logger

/**
 * Steps of a purchase, logged and sent as events.
 */
object PurchaseLogger {
    @JvmStatic
    fun logEvent(context: Context, event: String) {
        Logger.d("Purchase", event)
        AnalyticsTracker.trackValue(context, "purchase", event)
    }

    /**
     * A step of the purchase that started at pos (a place, or the package of the user buying).
     */
    @JvmStatic
    fun log(context: Context, pos: String, event: String) {
        Logger.d("Purchase", "$pos: $event")
        AnalyticsTracker.trackEvent(context, "purchase", pos, event)
    }
}
