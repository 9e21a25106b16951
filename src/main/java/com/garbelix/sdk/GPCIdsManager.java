package com.garbelix.sdk;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.wrapper.sdk.GPCDeviceStorage;

/** The device ids the payment headers carry, as the wrapper's device storage keeps them. */
public class GPCIdsManager {
    private static final GPCIdsManager sInstance = new GPCIdsManager();

    public static GPCIdsManager sharedInstance() {
        return sInstance;
    }

    public String getADID() {
        return new GPCDeviceStorage(ModulesManager.getContext()).getADID();
    }

    public String getUIID() {
        return new GPCDeviceStorage(ModulesManager.getContext()).getUIID();
    }
}
