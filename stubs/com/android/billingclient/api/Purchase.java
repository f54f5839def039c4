// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library 3.x): a product
// Play reports as bought.
package com.android.billingclient.api;

import java.util.List;

/**
 * Holds only an order id and a SKU, while the library's Purchase is built from Play's purchase
 * JSON and signature.
 */
public final class Purchase {
    private final String orderId;
    private final String sku;

    Purchase(String orderId, String sku) {
        this.orderId = orderId;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
