package billing

import android.app.Activity
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.SkusQueryCallback

/**
 * The app's side of the store: connects, lists products and sells them (startPurchase, from
 * IBillManager).
 */
interface BillingManager : IBillManager {
    fun connect(activity: Activity, callback: BillingCallback)

    fun query(skus: List<String>, type: String, callback: SkusQueryCallback)

    fun onResume()

    fun onPause()
}
