// Stand-in for Huawei HMS IAP's IsBillingSupportedResult (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.iap;

public class IsBillingSupportedResult {
}
