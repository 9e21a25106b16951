package com.garbelix.operations.migrate;

import android.content.Context;
import android.content.SharedPreferences;

import com.garbelix.operations.migrate.utils.modules.Module;

import java.util.UUID;

/**
 * Holds the install id (UIID) sent as x-gpc-udid; made once and kept in the SDK's preferences.
 */
public class IdsManager implements Module {
    private static final IdsManager sInstance = new IdsManager();
    private static final String PREFS = "OPS_sdk_data";
    private static final String KEY_UIID = "uiid";

    private String uiid = "";

    public static IdsManager sharedInstance() {
        return sInstance;
    }

    public String getUIID() {
        return uiid;
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UIID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UIID, id).apply();
        }
        uiid = id;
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
