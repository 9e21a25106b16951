// Stand-in for Huawei HMS IAP's Iap (com.huawei.hms.iap, served only by Huawei's own repository).
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
