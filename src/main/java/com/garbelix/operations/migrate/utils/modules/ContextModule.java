/*
 * Module that keeps the Context it is given in onPreInit, or later through setContext; every other
 * lifecycle and ID-change callback does nothing.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;

public class ContextModule implements Module {

    private static final String TAG = "ContextModule";

    private Context context;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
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

    /**
     * Overwrites whatever onPreInit stored; the last call wins.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
