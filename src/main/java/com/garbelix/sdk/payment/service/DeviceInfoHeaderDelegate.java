/*
 * Builds the HTTP headers for payment requests: one X-IGG-DEVICE header holding device identifiers
 * as text, plus the shared headers from StringContentCacheInterceptor.
 */
package com.garbelix.sdk.payment.service;

import com.garbelix.sdk.GPCIdsManager;
import com.garbelix.operations.migrate.service.interceptors.StringContentCacheInterceptor;
import com.garbelix.operations.migrate.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.util.LogUtils;

import java.util.HashMap;
import java.util.Set;

public class DeviceInfoHeaderDelegate implements HTTPRequestHeadersDelegate {
    static final String TAG = "GPCDeviceInfoHeaderDelegate";

    @Override
    public HashMap<String, String> getHeaders() {
        // Each key here becomes a key name in the device header text; HashMap keeps no fixed
        // order, so the pairs after the leading OS pair can come in any sequence.
        HashMap<String, String> deviceInfoMap = new HashMap<>();
        //google advertising id
        String adid = GPCIdsManager.sharedInstance().getADID();
        LogUtils.d(TAG, "gid:" + adid);
        deviceInfoMap.put("adid", adid);
        deviceInfoMap.put("UIID", GPCIdsManager.sharedInstance().getUIID());
        deviceInfoMap.put("UDID", ModulesManager.dataCenterModule().getGuestDeviceId());

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-IGG-DEVICE", buildDeviceInfo(deviceInfoMap));
        headers.putAll(StringContentCacheInterceptor.HEADERS);
        return headers;
    }

    /**
     * Appends one &key=value per map entry to OS=Android, e.g. OS=Android&adid=a1&UIID=u2&UDID=d3;
     * values go in as they are, and a null value becomes the text null.
     */
    private String buildDeviceInfo(HashMap<String, String> deviceInfoMap) {
        String result = "OS=Android";
        Set<String> keySet = deviceInfoMap.keySet();
        for (String key : keySet) {
            String value = deviceInfoMap.get(key);
            result += "&" + key + "=" + value;
        }
        return result;
    }
}
