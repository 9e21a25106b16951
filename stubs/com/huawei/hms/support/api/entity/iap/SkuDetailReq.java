// Stand-in for Huawei HMS IAP's SkuDetailReq (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.entity.iap;

import java.util.ArrayList;

public class SkuDetailReq {
    public int priceType;
    public ArrayList<String> skuIds;
}
