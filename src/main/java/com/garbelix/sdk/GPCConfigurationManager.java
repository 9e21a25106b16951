package com.garbelix.sdk;

public class GPCConfigurationManager {
    private static final GPCConfigurationManager sInstance = new GPCConfigurationManager();

    private final GPCConfiguration configuration = new GPCConfiguration();

    public static GPCConfigurationManager sharedInstance() {
        return sInstance;
    }

    public GPCConfiguration configuration() {
        return configuration;
    }
}
