package indi.shinado.piping.bill

/**
 * A completed purchase: the store's order id, the product bought and its formatted price.
 */
class PurchaseItem(val orderId: String, val skuId: String, val price: String)
