// Stand-in for Google Play's billing service (the Play Store app behind the Play Billing Library):
// it lists this app's in-app products with their prices and answers unpaid: no purchase is owned
// and a purchase flow ends without payment. Only a test's own call to setPurchase makes Play report
// a purchase; nothing in the app, a setting or a start sets one.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayBillingService {

    /**
     * The app's in-app products as the Play Console lists them: SKU to price.
     */
    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("premium_vip", "$9.99");
        PRODUCTS.put("premium_go_vip", "$4.99");
    }

    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();

    private PlayBillingService() {
    }

    /**
     * For tests only: Play reports the product as bought by this user with this order id. From then
     * on queryPurchases lists it and a purchase flow for it completes as paid.
     */
    public static synchronized void setPurchase(String sku, String orderId) {
        PURCHASES.put(sku, new Purchase(orderId, sku));
    }

    /**
     * For tests only: back to no purchase.
     */
    public static synchronized void clearPurchases() {
        PURCHASES.clear();
    }

    static synchronized List<SkuDetails> skuDetails(List<String> skus, String type) {
        List<SkuDetails> list = new ArrayList<>();
        if (!BillingClient.SkuType.INAPP.equals(type)) return list;
        for (String sku : skus) {
            String price = PRODUCTS.get(sku);
            if (price != null) list.add(new SkuDetails(sku, price));
        }
        return list;
    }

    static synchronized Purchase purchaseOf(String sku) {
        return PURCHASES.get(sku);
    }

    static synchronized List<Purchase> purchases(String type) {
        List<Purchase> list = new ArrayList<>();
        if (BillingClient.SkuType.INAPP.equals(type)) list.addAll(PURCHASES.values());
        return list;
    }
}
