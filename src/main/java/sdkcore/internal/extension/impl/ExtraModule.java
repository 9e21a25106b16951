package sdkcore.internal.extension.impl;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.modules.Module;

/**
 * Hook module for extensions; registered last by ModulesManager, does nothing by itself.
 */
public class ExtraModule implements Module {
    @Override
    public void onPreInit(Context context, Configuration configuration) {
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
