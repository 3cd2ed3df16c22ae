// Stand-in for Google Play Billing (not served on Maven Central): a product id and its price text.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    /**
     * Built from id and price, unlike Play Billing's JSON constructor.
     */
    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
