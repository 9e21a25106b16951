package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;

/**
 * A part of the SDK that ModulesManager registers and drives through its life cycle.
 */
public interface Module {
    void onPreInit(Context context, Configuration configuration);

    void onAsyncInit();

    void onInitFinish();

    void onDestroy();

    void onSessionIdChange(String oldId, String newId);

    void onGameIdChange(String oldGameId, String newGameId);

    void onIGXIdChange(String oldIGXId, String newIGXId);
}
