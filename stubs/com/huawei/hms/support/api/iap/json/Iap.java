// Stand-in for Huawei HMS IAP's Iap (the old IAP json API, served only by Huawei's own repository).
package com.huawei.hms.support.api.iap.json;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
