/*
 * Routes each operations SDK callback to one of two handlers. It goes to the dialog singleton when
 * RunningTimeConfiguration's isTSHDialogModel flag is set, and to the shared TSHybridKotlin
 * instance otherwise. The flag is read again on every call, so switching it at runtime redirects
 * later callbacks, and the chosen handler's result is returned unchanged.
 */
package com.garbelix.tsh.base;

import android.app.Application;

import com.garbelix.operations.OperationsSDKModule;
import com.garbelix.operations.OperationsSDKNotificationConfig;
import com.garbelix.operations.base.RunningTimeConfiguration;
import com.garbelix.tsh.TSHybridKotlin;

import java.util.Map;

import org.json.JSONObject;

/**
 * Forwards operations SDK callbacks to the dialog model or the Kotlin hybrid model
 */
public class TSHybridModule implements OperationsSDKModule {

    @Override
    public boolean didReceiveLinkOneMessage(int stype, String message) {
        // There is no fallback: the branch not taken is never called, so each callback reaches
        // exactly one handler.
        if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
            return TSHybridDialogSingleton.INSTANCE.get().didReceiveLinkOneMessage(stype, message);
        } else {
            return TSHybridKotlin.Companion.sharedInstance().didReceiveLinkOneMessage(stype, message);
        }
    }

    /**
     * Overload for a notification payload already parsed as JSON; the Map overload below routes
     * payloads that arrive as string key-value data the same way.
     */
    @Override
    public boolean didReceiveRemoteNotifications(Application application, JSONObject payload,
                                                 OperationsSDKNotificationConfig config) {
        if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
            return TSHybridDialogSingleton.INSTANCE.get().didReceiveRemoteNotifications(application, payload, config);
        } else {
            return TSHybridKotlin.Companion.sharedInstance().didReceiveRemoteNotifications(application, payload, config);
        }
    }

    @Override
    public void setNotificationsEnabledInGame(boolean enable) {
        // Only the handler selected at this moment gets the setting; if the flag flips later, the
        // other handler has not received it.
        if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
            TSHybridDialogSingleton.INSTANCE.get().setNotificationsEnabledInGame(enable);
        } else {
            TSHybridKotlin.Companion.sharedInstance().setNotificationsEnabledInGame(enable);
        }
    }

    @Override
    public boolean didReceiveRemoteNotifications(Application application, Map<String, String> datasMap,
                                                 OperationsSDKNotificationConfig config) {
        if (RunningTimeConfiguration.getInstance().isTSHDialogModel) {
            return TSHybridDialogSingleton.INSTANCE.get().didReceiveRemoteNotifications(application, datasMap, config);
        } else {
            return TSHybridKotlin.Companion.sharedInstance().didReceiveRemoteNotifications(application, datasMap, config);
        }
    }
}
