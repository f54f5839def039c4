package billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.impl.AppPreferences
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import org.greenrobot.eventbus.EventBus

/**
 * BillingManager over the Google Play Billing Library.
 */
class BillingManagerImpl(private val activity: Activity) : BillingManager, PurchasesUpdatedListener {

    private val prefs = AppPreferences(activity)

    private var client: BillingClient? = null

    /**
     * Products as the last queries gave them; a purchase needs its product's details.
     */
    private val skuDetails = HashMap<String, SkuDetails>()

    private var purchaseCallback: PurchaseItemCallback? = null

    override fun connect(activity: Activity, callback: BillingCallback) {
        val current = client
        if (current != null && current.isReady) {
            callback.onConnected()
            return
        }
        val newClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()
        client = newClient
        newClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                callback.onSetupFinished(billingResult.responseCode == BillingClient.BillingResponseCode.OK)
            }

            override fun onBillingServiceDisconnected() {
                // connect() opens a new connection the next time it is called
            }
        })
    }

    override fun query(skus: List<String>, type: String, callback: SkusQueryCallback) {
        val current = client
        if (current == null) {
            callback.onSkuDetailsResponse(null)
            return
        }
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build()
        current.querySkuDetailsAsync(params) { billingResult, list ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || list == null) {
                callback.onSkuDetailsResponse(null)
            } else {
                list.forEach { skuDetails[it.sku] = it }
                callback.onSkuDetailsResponse(list.map { SkuItem(it.sku, it.price) }.toMutableList())
            }
        }
    }

    /**
     * Needs the product queried first. While the flow is open the purchase counts as attempted
     * (AppPreferences.isPurchasing), so an attempt cut off before it ends is seen on the next start.
     */
    override fun startPurchase(sku: String, callback: PurchaseItemCallback): Boolean {
        val current = client ?: return false
        val details = skuDetails[sku] ?: return false
        val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
        if (current.launchBillingFlow(activity, params).responseCode != BillingClient.BillingResponseCode.OK) {
            return false
        }
        purchaseCallback = callback
        prefs.setPurchasing(true)
        return true
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val callback = purchaseCallback ?: return
        purchaseCallback = null
        val purchase = purchases?.firstOrNull()?.let { toItem(it) }
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
            callback.onPurchasesUpdated(purchase)
        } else {
            callback.onPurchaseCancelled(purchase, billingResult.responseCode)
        }
        prefs.setPurchasing(false)
    }

    /**
     * The purchase check: a product Play reports as bought (e.g. paid while the app was away)
     * makes the user VIP.
     */
    override fun onResume() {
        val current = client ?: return
        if (!current.isReady) return
        val result = current.queryPurchases(BillingSkus.getSkuType())
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        if (result.purchasesList.isNotEmpty() && !prefs.hasPurchase()) {
            prefs.setVip(true)
            EventBus.getDefault().post(PremiumChangedEvent(true))
        }
    }

    /**
     * The connection stays open while paused; purchases are checked again on resume.
     */
    override fun onPause() {
    }

    private fun toItem(purchase: Purchase) =
        PurchaseItem(purchase.orderId, purchase.sku, skuDetails[purchase.sku]?.price ?: "")
}
