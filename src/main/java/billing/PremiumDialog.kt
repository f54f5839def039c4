/*
 * Shows the premium offer as a dialog. On creation it asks the billing manager for the VIP
 * product's price to label the buy button. It shows the points button only to a signed-in user
 * with enough points. Each way of finishing stores a status and then dismisses the dialog, and the
 * dismiss listener hands that status to the callback set with setOnResult.
 */
package billing

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.analytics.RemoteConfigManager
import com.ss.a2is.termux.pro.R
import com.ss.berris.events.PremiumChangedEvent
import com.ss.berris.events.WidgetUnlockedEvent
import com.ss.berris.impl.AppPreferences
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback
import org.greenrobot.eventbus.EventBus

/**
 * The premium offer: buy VIP on Google Play, or, for a signed-in user with at least the remote
 * minimum of points (goldToPremium, as the widget lock counts them), go on with points. The result
 * comes to setOnResult when the dialog closes.
 */
class PremiumDialog(private val activity: Activity, private val billManager: BillingManager, private val name: String) :
    Dialog(activity, R.style.MGDialog) {

    enum class PurchaseStatus { PURCHASED, EARN_POINTS, PURCHASE_FAILED, CANCELLED }

    /**
     * Stays CANCELLED unless close() sets another value first, so the close button or any other
     * dismissal that skips close() reports CANCELLED.
     */
    private var status = PurchaseStatus.CANCELLED

    private var onResult: (PurchaseStatus) -> Unit = {}

    fun setOnResult(result: (PurchaseStatus) -> Unit): PremiumDialog {
        onResult = result
        return this
    }

    init {
        setContentView(R.layout.billing_dialog_premium)
        setOnDismissListener { onResult(status) }

        val purchase = findViewById<TextView>(R.id.btn_purchase)
        // The price arrives asynchronously; if the query fails or returns no product, the button
        // keeps its layout text.
        billManager.query(listOf(BillingSkus.getVipSku()), BillingSkus.getSkuType(), object : SkusQueryCallback {
            override fun onSkuDetailsResponse(list: MutableList<SkuItem>?) {
                list?.firstOrNull()?.let {
                    purchase.text = activity.getString(R.string.billing_purchase_with_price, it.price)
                }
            }
        })
        purchase.setOnClickListener { purchase() }

        val user = UserManager(activity).user
        val points = findViewById<View>(R.id.btn_use_points)
        // Otherwise the points button keeps the visibility its layout gives it and has no click
        // handler.
        if (user != null && user.getPoints(activity) >= RemoteConfigManager().getInt(RemoteConfigManager.goldToPremium)) {
            points.visibility = View.VISIBLE
            points.setOnClickListener {
                BillingAnalytics.logEvent(activity, name, "points")
                // This dialog only posts the unlock event and reports EARN_POINTS; no points are
                // deducted here.
                EventBus.getDefault().post(WidgetUnlockedEvent())
                close(PurchaseStatus.EARN_POINTS)
            }
        }

        findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    override fun show() {
        BillingAnalytics.logEvent(activity, name, "show")
        super.show()
    }

    private fun purchase() {
        BillingAnalytics.logEvent(activity, name, "purchase")
        val started = billManager.startPurchase(BillingSkus.getVipSku(), object : PurchaseItemCallback {
            override fun onPurchasesUpdated(purchase: PurchaseItem) {
                BillingAnalytics.logEvent(activity, name, "purchased")
                // VIP is stored and the change broadcast before closing, so listeners update even
                // if the result callback ignores PURCHASED.
                AppPreferences(activity).setVip(true)
                EventBus.getDefault().post(PremiumChangedEvent(true))
                close(PurchaseStatus.PURCHASED)
            }

            override fun onPurchaseCancelled(item: PurchaseItem?, responseCode: Int) {
                BillingAnalytics.logEvent(activity, name, "failed_$responseCode")
                close(PurchaseStatus.PURCHASE_FAILED)
            }
        })
        // With BillingManagerImpl, false means there was no client, the product's details were not
        // queried yet, or the flow failed to launch; no purchase callback will come, so the dialog
        // closes itself.
        if (!started) {
            BillingAnalytics.logEvent(activity, name, "not_started")
            close(PurchaseStatus.PURCHASE_FAILED)
        }
    }

    /**
     * The status must be set before dismiss(), because the dismiss listener reads it.
     */
    private fun close(result: PurchaseStatus) {
        status = result
        dismiss()
    }
}
