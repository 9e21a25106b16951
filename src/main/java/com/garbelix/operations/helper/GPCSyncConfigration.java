package com.garbelix.operations.helper;

/**
 * Server clock and meta config synced from the game (OperationsSDKApplication.sync).
 */
public class GPCSyncConfigration {
    private long serverTimestamp;
    private long underDeviceStandbyTime;
    private String metaConfig;

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public long getUnderDeviceStandbyTime() {
        return underDeviceStandbyTime;
    }

    public void setUnderDeviceStandbyTime(long underDeviceStandbyTime) {
        this.underDeviceStandbyTime = underDeviceStandbyTime;
    }

    public String getMetaConfig() {
        return metaConfig;
    }

    public void setMetaConfig(String metaConfig) {
        this.metaConfig = metaConfig;
    }
}
