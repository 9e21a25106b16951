// Stand-in for Xiaomi's billing client SkuDetailsParams (com.xiaomi.billingclient.api, not served by Maven Central).
package com.xiaomi.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skusList;
    private String type;

    public List<String> getSkusList() {
        return skusList;
    }

    public String getType() {
        return type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
