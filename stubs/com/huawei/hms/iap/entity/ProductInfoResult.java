// Stand-in for Huawei HMS IAP's ProductInfoResult (com.huawei.hms.iap, served only by Huawei's own repository).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {
    private int returnCode;
    private String errMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
    private final List<ProductInfo> productInfoList;

    public ProductInfoResult(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
