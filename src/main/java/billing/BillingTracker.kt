package billing

import android.content.Context
import com.ss.berris.analytics.AnalyticsTracker

object BillingTracker {
    /**
     * Records a request to show the premium offer, by where it came from.
     */
    @JvmStatic
    fun trackDisplay(context: Context, name: String) = AnalyticsTracker.trackValue(context, "premium_display", name)
}
