package billing

import android.app.Activity
import com.ss.berris.impl.AppPreferences

/**
 * Asks for the purchase where the app needs it (themes, campaigns) through the premium offer.
 */
object PurchaseManager {

    enum class PurchaseStatus { PURCHASED, EARN_POINTS, CANCELLED, FAILED }

    /**
     * PURCHASED at once for a user who has bought; otherwise connects to the store and shows
     * PremiumDialog, whose result comes to the callback.
     */
    @JvmStatic
    fun startPurchase(activity: Activity, from: String, callback: (PurchaseStatus) -> Unit) {
        if (AppPreferences(activity).isPurchased()) {
            callback(PurchaseStatus.PURCHASED)
            return
        }
        val billManager = BillingManagerImpl(activity)
        val offer = {
            PremiumDialog(activity, billManager, from).setOnResult {
                callback(
                    when (it) {
                        PremiumDialog.PurchaseStatus.PURCHASED -> PurchaseStatus.PURCHASED
                        PremiumDialog.PurchaseStatus.EARN_POINTS -> PurchaseStatus.EARN_POINTS
                        PremiumDialog.PurchaseStatus.PURCHASE_FAILED -> PurchaseStatus.FAILED
                        PremiumDialog.PurchaseStatus.CANCELLED -> PurchaseStatus.CANCELLED
                    }
                )
            }.show()
        }
        billManager.connect(activity, object : BillingCallback {
            override fun onConnected() = offer()

            override fun onSetupFinished(result: Boolean) = offer()
        })
    }

    /**
     * The premium offer on its own, e.g. from a campaign's "go_premium" action.
     */
    @JvmStatic
    fun goPremium(activity: Activity, from: String) = startPurchase(activity, from) {}
}
