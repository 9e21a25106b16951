/*
 * Module that holds the current profiling settings and reacts to config and identity changes.
 * onPreInit marks logging as initialised and registers an observer for
 * primary_app_config_notification. When that notification carries a LoadedPrimaryAppConfigEvent,
 * the observer replaces profiling with settings parsed from the config's metadata. onIGXIdChange
 * uses those settings to decide whether to post upload_vip_log with the VIP list, and onDestroy
 * removes the observer. Until a config arrives, profiling holds the defaults built in the
 * constructor.
 */
package com.garbelix.operations.migrate.utils.modules.log;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.migrate.utils.modules.log.bean.FlowLog;
import com.garbelix.operations.migrate.utils.modules.log.bean.Profiling;
import com.garbelix.operations.migrate.utils.modules.log.bean.RemoteApi;

public class LogModule implements Module {
    public static final String TAG = "LogModule";
    /**
     * Replaced as a whole object by the observer and by setProfiling, so a reference fetched
     * earlier keeps the old settings.
     */
    public Profiling profiling = new Profiling();

    public NotificationCenter.Observer observer = new NotificationCenter.Observer() {
        @Override
        public void onNotification(Notification notification) {
            // Notifications without a payload are ignored, and payloads of other types fall
            // through with no effect.
            if (notification == null || notification.getObject() == null) {
                return;
            }

            if (notification.getObject() instanceof LoadedPrimaryAppConfigEvent) {
                Log.d(TAG, "rec Primary AppConfig notify.");
                String metaData = ((LoadedPrimaryAppConfigEvent) notification.getObject()).getPrimaryAppConfig().getMetaData();
                // Whatever parseFromJson returns replaces the constructor's defaults, including
                // their FlowLog and RemoteApi.
                profiling = Profiling.parseFromJson(metaData);
            }
        }
    };

    /**
     * Static, so every LogModule instance shares it; onPreInit sets it to true, and in this class
     * only setIsLogInit can set it back.
     */
    public static boolean isLogInit = false;

    public static void setIsLogInit(boolean isLogInit) {
        LogModule.isLogInit = isLogInit;
    }

    public static boolean sIsAddLogbackAdapter = true;

    public static void setShadowIsAddLogbackAdapter(boolean shadowIsAddLogbackAdapter) {
        LogModule.sIsAddLogbackAdapter = shadowIsAddLogbackAdapter;
    }

    /**
     * Gives profiling an empty FlowLog and RemoteApi so that onIGXIdChange can call getFlowLog
     * before any config notification has arrived.
     */
    public LogModule() {
        FlowLog flowLog = new FlowLog();
        RemoteApi remoteApi = new RemoteApi();
        profiling.setFlowLog(flowLog);
        profiling.setRemoteApi(remoteApi);
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        if(!isLogInit){
            isLogInit = true;
        }

        // The observer is registered under this name and has to be removed under the same name,
        // which onDestroy does.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {
        // Posts only when flow logging is open and the VIP list is non-null and non-empty; for
        // example, an open flow log with zero VIPs only logs.
        if (profiling.getFlowLog().isOpen() && profiling.getFlowLog().getVips() != null
                && profiling.getFlowLog().getVips().size() != 0) {
            // The VIP list itself travels as the notification object for observers of
            // upload_vip_log.
            Notification notification = new Notification("upload_vip_log", profiling.getFlowLog().getVips());
            ModulesManager.notificationCenter().postNotification(notification);
        } else {
            Log.d(TAG, "should not notify vip log");
        }
    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
    }

    public synchronized Profiling getProfiling() {
        return profiling;
    }

    public void setProfiling(Profiling profiling) {
        this.profiling = profiling;
    }
}
