// Stand-in for Google Play Billing (not served on Maven Central): answers unpaid.
// No SKU is found and no purchase succeeds unless a test fills testSkuDetails / sets testPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Tests add the SKUs that a query may find. */
    public static final List<SkuDetails> testSkuDetails = new ArrayList<>();
    /** Tests set this to make launchBillingFlow succeed and deliver the purchase, as a paid purchase would. */
    public static boolean testPurchase;
    /** The purchases made and not yet consumed: a SKU cannot be bought again until it is consumed. */
    public static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener listener;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always connects, and never calls onBillingServiceDisconnected, unlike Play Billing,
        // which can fail to connect.
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : testSkuDetails)
            if (params.getSkusList().contains(details.getSku()))
                found.add(details);
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Without testPurchase every purchase fails with BILLING_UNAVAILABLE, unlike Play Billing,
        // which opens its purchase screen.
        if (!testPurchase)
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        String sku = params.skuDetails.getSku();
        for (Purchase purchase : owned)
            if (purchase.getSku().equals(sku))
                return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
        orders++;
        final Purchase purchase = new Purchase("{\"orderId\":\"GPA.standin-" + orders + "\",\"productId\":" + JSONObject.quote(sku)
                + ",\"purchaseToken\":\"token-" + orders + "\"}", "");
        owned.add(purchase);
        main.post(() -> {
            if (listener != null)
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
        main.post(() -> consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.getPurchaseToken()));
    }
}
