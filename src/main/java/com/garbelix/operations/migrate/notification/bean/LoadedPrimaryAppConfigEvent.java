package com.garbelix.operations.migrate.notification.bean;

import com.garbelix.operations.migrate.bean.AppConfig;
import com.garbelix.operations.migrate.bean.EasternStandardTime;

/**
 * Object of the "primary_app_config_notification": the loaded app config, the server time it
 * carried and the device time (ms) the request was made at.
 */
public class LoadedPrimaryAppConfigEvent {
    private AppConfig primaryAppConfig;
    private EasternStandardTime time;
    private long requestTime;

    public AppConfig getPrimaryAppConfig() {
        return primaryAppConfig;
    }

    public void setPrimaryAppConfig(AppConfig primaryAppConfig) {
        this.primaryAppConfig = primaryAppConfig;
    }

    public EasternStandardTime getTime() {
        return time;
    }

    public void setTime(EasternStandardTime time) {
        this.time = time;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
