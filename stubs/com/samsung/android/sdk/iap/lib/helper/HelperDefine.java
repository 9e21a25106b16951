// Stand-in for Samsung IAP's HelperDefine (com.samsung.android.sdk.iap.lib, not served by Maven Central).
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
    public enum OperationMode {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST,
        OPERATION_MODE_TEST_FAILURE
    }
}
