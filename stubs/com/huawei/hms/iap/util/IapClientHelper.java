// Stand-in for Huawei HMS IAP's IapClientHelper (com.huawei.hms.iap, served only by Huawei's own repository).
// Reads the answer of the stand-in store's screen (see Status).
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? -1 : data.getIntExtra("returnCode", -1);
    }
}
