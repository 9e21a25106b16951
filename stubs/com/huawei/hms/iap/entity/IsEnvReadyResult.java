// Stand-in for Huawei HMS IAP's IsEnvReadyResult (com.huawei.hms.iap, served only by Huawei's own repository).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private int returnCode;
    private String errMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
