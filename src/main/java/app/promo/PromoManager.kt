/*
 * Builds promotion and outreach helpers and Firebase hooks for the app. Nearly everything sits in
 * the companion object as stateless functions: a store share link carrying an encoded referrer,
 * dynamic-link resolution, a rate button, and the follow-us settings entries. The instance side
 * keeps a nullable account manager that receives activity results, and subscribes the device to a
 * messaging topic.
 */
package app.promo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.ss.a2is.termux.pro.R
import com.ss.berris.accounts.AccountManager
import com.ss.berris.configs.ConfigItem
import com.ss.berris.impl.AppPreferences
import com.ss.berris.impl.isTestMode
import com.ss.berris.store.StoreFragment
import com.ss.berris.themes.Theme
import com.ss.common.Logger
import billing.BillingManager
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.utils.WebsiteUtil
import java.net.URLEncoder

class PromoManager(private val context: FragmentActivity, private val billingManager: BillingManager) {

    private var accountManager: AccountManager? = null

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        accountManager?.handleActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun isBillingEnabled(): Boolean {
            return true
        }

        fun isPromoEnabled(): Boolean {
            return true
        }

        /**
         * Joins the stored referrer, the package and optional configs into one query string, then
         * URL-encodes the whole string into a single referrer parameter. For pkg "a.b" and configs
         * "x", the string "original=R&pkg=a.b&configs=x" becomes
         * "original%3DR%26pkg%3Da.b%26configs%3Dx".
         */
        fun buildShareLink(context: Context, pkg: String, configs: String? = null): String {
            val original = AppPreferences(context).referrer()

            var referrer = "original=${original}&pkg=${pkg}"

            // Null and empty configs both leave the configs key out entirely.
            if (configs != null && configs.isNotEmpty()) {
                referrer += "&configs=$configs"
            }
            return "https://play.google.com/store/apps/details?id=${pkg}&referrer=${URLEncoder.encode(referrer, "utf-8")}"
        }

        fun launchPurchase(activity: Activity, theme: Theme, billingManager: IBillManager, callback: PurchaseItemCallback) {
            // Intentionally empty
        }

        /**
         * Calls then once per lookup: with the link text on success, or null when there is no
         * pending link or the lookup fails. Both listeners are scoped to the activity, so they are
         * removed when it stops and may never fire.
         */
        fun resolveDynamicLink(activity: Activity, intent: Intent, then: (String?) -> Unit) {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(intent)
                    .addOnSuccessListener(activity) { pendingDynamicLinkData ->
                        debugLog("dynamic link success")
                        then(pendingDynamicLinkData?.link?.toString())
                    }
                    .addOnFailureListener(activity) { e ->
                        e.printStackTrace()
                        debugLog("dynamic link failed")
                        then(null)
                    }
        }

        fun setupRateButton(dialog: Dialog) {
            val context = dialog.context
            // The safe call means a dialog layout without btn_more gets no click handler and no
            // error.
            dialog.findViewById<View>(R.id.btn_more)?.setOnClickListener {
                StoreFragment.openAppPage(context, context.packageName)
                dialog.dismiss()
            }
        }

        fun getAppPackage(): String {
            return "com.ss.aris"
        }

        /**
         * Only a prefix test; the remainder of the id is not checked.
         */
        fun isPlayOrderId(id: String): Boolean {
            return id.startsWith("GPA")
        }

        /**
         * Produces a titled group with two entries, each opening a web page on click, and ends
         * with a divider that separates it from the items that follow.
         */
        fun buildFollowItems(context: Context): List<ConfigItem> {
            val items = ArrayList<ConfigItem>()
            items.add(ConfigItem(R.string.title_config_follow_us))

            items.add(ConfigItem(ConfigItem.groupType(), R.string.twitter, R.string.follow_me_on_twitter, "") { _, _ -> WebsiteUtil.start(context, "https://twitter.com/example_account")}.apply {
                setIcon(R.drawable.ic2_twitter)
            })

            items.add(ConfigItem(ConfigItem.groupType(), R.string.facebook, R.string.follow_me_on_facebook, "") { _, _ -> WebsiteUtil.start(context, "https://www.facebook.com/examplepage")}.apply {
                setIcon(R.drawable.ic2_facebook)
            })

            items.add(ConfigItem.divider())

            return items
        }

        /**
         * Private to the companion, yet also reached from subscribeNotifications in the outer
         * class.
         */
        private fun debugLog(s: String) = Logger.d("DynamicLink", s)

    }

    fun subscribeNotifications() {
        // The token is read only to be logged.
        val token = FirebaseInstanceId.getInstance().token
        debugLog("token: $token")

        FirebaseMessaging.getInstance()
                .subscribeToTopic(if(isTestMode()) "test" else "notify")
                .addOnCompleteListener { task ->
                    debugLog("subscribe: ${task.isSuccessful}")
                }
    }
}
