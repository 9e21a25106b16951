package com.garbelix.operations.migrate;

import android.content.Context;

import com.garbelix.operations.migrate.utils.modules.Module;

/**
 * Keeps the Configuration the SDK was started with.
 */
public class ConfigurationManager implements Module {
    private static final ConfigurationManager sInstance = new ConfigurationManager();

    private Configuration configuration = new Configuration();

    public static ConfigurationManager sharedInstance() {
        return sInstance;
    }

    public Configuration configuration() {
        return configuration;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        if (configuration != null) {
            this.configuration = configuration;
        }
    }

    @Override
    public void onAsyncInit() {
    }

    @Override
    public void onInitFinish() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSessionIdChange(String oldId, String newId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {
    }
}
