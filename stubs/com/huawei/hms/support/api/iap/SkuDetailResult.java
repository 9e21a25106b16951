// Stand-in for Huawei HMS IAP's SkuDetailResult (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.iap;

import com.huawei.hms.support.api.entity.iap.SkuDetail;

import java.util.List;

public class SkuDetailResult {
    private final List<SkuDetail> skuList;

    public SkuDetailResult(List<SkuDetail> skuList) {
        this.skuList = skuList;
    }

    public List<SkuDetail> getSkuList() {
        return skuList;
    }
}
