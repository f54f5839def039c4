package indi.shinado.piping.bill

interface IBillManager {
    /**
     * Opens the store's purchase flow for a product; false when it could not be opened. The
     * result comes to the callback.
     */
    fun startPurchase(sku: String, callback: PurchaseItemCallback): Boolean
}
