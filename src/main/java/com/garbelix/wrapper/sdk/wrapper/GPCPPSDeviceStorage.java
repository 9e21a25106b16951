/*
 * Reads stored device identifiers (UDID, UUID, ADID) from one LocalStorage file named by
 * UDID_STORAGE, each under its own fixed key; no method here writes them, so they come from
 * whatever code fills that file.
 */
package com.garbelix.wrapper.sdk.wrapper;

import android.content.Context;

import com.garbelix.wrapper.util.LocalStorage;
import com.garbelix.wrapper.util.LogUtils;

public class GPCPPSDeviceStorage {
    private static final String TAG = "GPCPPSDeviceStorage";
    private static final String UDID_STORAGE = "udid_file";

    private LocalStorage storage;

    public GPCPPSDeviceStorage(Context context) {
        if(context == null) {
            LogUtils.e(TAG, "context： null");
        }
        // The storage is built even when context is null; the null is only logged.
        storage = new LocalStorage(context, UDID_STORAGE);
    }

    public String currentUDID() {
        LogUtils.i(TAG, "Read current UDID： " + storage.readString("udid_value"));
        return storage.readString("udid_value");
    }

    public String getUUID() {
        return storage.readString("uuid_value");
    }

    public String getADID() {
        return storage.readString("adid_value");
    }
}
