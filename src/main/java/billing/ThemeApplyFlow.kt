package billing

import android.app.Activity
import android.app.Dialog
import com.ss.berris.ads.AdUnits
import com.ss.common.ads.AdManager
import com.ss.common.ads.AdObject

/**
 * Shows a reward ad, then runs the step it was paying for (applying a theme, unlocking). Without
 * an ad (none given, or it failed to load) the step runs at once.
 */
class ThemeApplyFlow(private val activity: Activity, private val from: String, private val key: String) {

    fun start(then: () -> Unit) {
        val adObject = AdManager.obtainAd()
        if (adObject == null) {
            then()
            return
        }
        val type = AdUnits.getTypeRewardVideo()
        adObject.setup(activity, AdUnits.resolver.getAdId(activity, type))
        adObject.adListener = object : AdObject.AdListener {
            override fun onAdLoaded(ad: AdObject?) {
                BillingAnalytics.logEvent(activity, from, "ad_shown_$key")
                Dialog(activity).apply {
                    setContentView(adObject.createView(activity, type))
                    setOnDismissListener { then() }
                    show()
                }
            }

            override fun onError(ad: AdObject?, error: String?) {
                BillingAnalytics.logEvent(activity, from, "ad_error_$key")
                then()
            }

            override fun onAdClicked(ad: AdObject?) {
                BillingAnalytics.logEvent(activity, from, "ad_click_$key")
            }
        }
        adObject.load()
    }
}
