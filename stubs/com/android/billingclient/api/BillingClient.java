// Stand-in for Google Play Billing (not served on Maven Central): answers unpaid.
// No SKU is found and no purchase succeeds unless a test fills testSkuDetails / sets testPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Tests add the SKUs that a query may find. */
    public static final List<SkuDetails> testSkuDetails = new ArrayList<>();
    /** Tests set this to make launchBillingFlow succeed, as a paid purchase would. */
    public static boolean testPurchase;

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : testSkuDetails)
            if (params.getSkusList().contains(details.getSku()))
                found.add(details);
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(testPurchase ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
    }
}
