/*
 * A single, eagerly created module that initializes localization with the configured game id
 * during pre-init and relays the gateway configuration sync to other modules. syncConfigration
 * stores the configuration and posts it at once if ModulesManager is already initialized.
 * Otherwise onInitFinish posts the stored value when init completes, so a sync made before init is
 * not lost. The remaining lifecycle callbacks are empty.
 */
package com.garbelix.operations.base;

import android.content.Context;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/**
 * 默认的配置器
 */
public class RunningTimeConfiguration implements Module {
    private static final String TAG = "RunningTimeConfiguratio";

    public static RunningTimeConfiguration getInstance() {
        return ourInstance;
    }

    /**
     * Built when the class loads, so getInstance returns it even though the getter is declared
     * above this field.
     */
    private static final RunningTimeConfiguration ourInstance = new RunningTimeConfiguration();

    /**
     * Kept so that onInitFinish can post a configuration that arrived before the modules finished
     * initializing.
     */
    public GPCSyncConfigration sSyncConfigration;
    public boolean isTSHDialogModel = false;
    public boolean isIntentModel = false;

    private RunningTimeConfiguration() {
    }


    @Override
    public void onPreInit(Context application, Configuration configuration) {
        I18NHelper.init(application, configuration.getGameId());
    }

    public void syncConfigration(GPCSyncConfigration configration) {
        sSyncConfigration = configration;
        // Before init, this call only stores the value and leaves delivery to onInitFinish.
        if (ModulesManager.isInited()) {
            final Notification notification = new Notification("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", sSyncConfigration);
            ModulesManager.notificationCenter().postNotification(notification);
        }
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

        // With nothing synced yet there is nothing to post; a later sync posts directly once init
        // is done.
        if (sSyncConfigration == null) {
            return;
        }

        final Notification notification = new Notification
                ("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", sSyncConfigration);

        ModulesManager.notificationCenter().postNotification(notification);

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSessionIdChange(String tag, String nowTag) {

    }

    @Override
    public void onIGXIdChange(String tag, String nowTag) {

    }

    @Override
    public void onGameIdChange(String tag, String nowTag) {

    }

}
