// Stand-in for Google Play Billing (not served on Maven Central): the product ids to query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a copy of the SKU list; setType ignores its argument, so no product type is stored, unlike
 * Play Billing.
 */
public final class SkuDetailsParams {
    private final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skus;
    }

    public static final class Builder {
        private List<String> skus = new ArrayList<>();

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
