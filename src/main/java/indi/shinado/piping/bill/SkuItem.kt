package indi.shinado.piping.bill

/**
 * A product on sale: its SKU and formatted price (e.g. "$4.99").
 */
class SkuItem(val sku: String, val price: String)
