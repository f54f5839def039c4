package indi.shinado.piping.bill

interface PurchaseItemCallback {
    fun onPurchasesUpdated(purchase: PurchaseItem)

    /**
     * The purchase flow ended without a purchase; responseCode is the store's answer.
     */
    fun onPurchaseCancelled(item: PurchaseItem?, responseCode: Int)
}
