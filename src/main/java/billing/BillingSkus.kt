package billing

import com.android.billingclient.api.BillingClient

/**
 * The app's products on Google Play.
 */
object BillingSkus {
    /**
     * VIP at its full price.
     */
    fun getVipSku() = "premium_vip"

    /**
     * VIP at the discount offered to premium users.
     */
    fun getGoVipSku() = "premium_go_vip"

    fun getSkuType(): String = BillingClient.SkuType.INAPP

    /**
     * The product of a purchase that names none.
     */
    fun getNoneSku() = "none"
}
