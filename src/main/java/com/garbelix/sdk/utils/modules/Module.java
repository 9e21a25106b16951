package com.garbelix.sdk.utils.modules;

import android.content.Context;

import com.garbelix.sdk.GPCConfiguration;

/** A part of the SDK that follows its lifecycle. */
public interface Module {
    void onPreInit(Context context, GPCConfiguration configuration);

    void onAsyncInit();

    void onInitFinish();

    void onSessionIdChange(String oldId, String newId);

    void onIGXIdChange(String oldId, String newId);

    void onGameIdChange(String oldId, String newId);

    void onDestroy();
}
