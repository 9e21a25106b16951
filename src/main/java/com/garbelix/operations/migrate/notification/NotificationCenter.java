/*
 * Routes named notifications to registered observers through a map from name to observer list.
 * addObserver fills the map, removeObserver and clearObservers trim it, and postNotification calls
 * each observer listed under the notification's name, one after another on the posting thread. The
 * nested Notification class only holds name constants used as map keys. Of the Module hooks, only
 * onDestroy does anything: it empties the map.
 */
package com.garbelix.operations.migrate.notification;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationCenter implements Module
{

    /**
     * Name constants for the map keys; this nested class shadows the top-level Notification, which
     * is why Observer spells that class out in full.
     */
    public static class Notification
    {
        public static final String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";
        public static final String PRIMARY_APP_CONFIG_NOTIFICATION_NAME = "primary_app_config_notification";
        public static final String FCM_TOKEN_REFRESH = "fcm_token_refresh";
        public static final String SESSION_HAS_BEEN_EXPIRED = "session_has_been_expired";
        public static final String UPLOAD_VIP_LOG = "upload_vip_log";
        public static final String GAME_ID_CHANGED = "game_id_changed";
        public static final String LEGACY_TASK_PROCESS = "legacy_task_process";
        public static final String LEGACY_TASK_FINISH = "legacy_task_finish";
        public static final String SERVICE_SESSION_HAS_BEEN_EXPIRED = "service_session_has_been_expired";
        public static final String SESSION_HAS_BEEN_INVALID = "session_has_been_invalid";
        public static final String FIRST_START_UP = "FIRST_START_UP";
        public static final String MAIN_ACTIVITY_SETTED = "main_activity_setted";
        public static final String FIRST_LOGIN = "FIRST_LOGIN";
        public static final String NEW_USER_LOGIN = "new_user_login";
        public static final String GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1 = "GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1";
        public static final String ADM_TOKEN_REFRESH = "adm_token_refresh";
    }

    public interface Observer
    {
        void onNotification(com.garbelix.operations.migrate.notification.Notification notification);
    }

    private final static String TAG = "NotificationCenter";

    /**
     * Keyed by notification name. A name whose list has been emptied by removals is still present,
     * so posting it reaches no one without logging an unknown name.
     */
    private HashMap<String, ArrayList<Observer>> observers = new HashMap<>();

    public void addObserver(String name, Observer observer)
    {
        Log.d(TAG, observer.toString() + " addObserver:" + name);
        if(!observers.containsKey(name))
            observers.put(name, new ArrayList<Observer>());

        // contains uses equals, so registering the same observer twice under one name leaves one
        // entry that is notified once per post; the same observer may still be listed under
        // several names.
        if(!observers.get(name).contains(observer))
            observers.get(name).add(observer);
    }

    public void clearObservers(String name)
    {
        if (observers.containsKey(name))
            observers.remove(name);
    }

    public HashMap<String, ArrayList<Observer>> getObservers()
    {
        return observers;
    }

    @Override
    public void onAsyncInit()
    {

    }

    @Override
    public void onDestroy()
    {
        // Clearing before replacing also empties any map a caller obtained from getObservers or
        // passed to setObservers, not only the field.
        this.observers.clear();
        this.observers = new HashMap<>();
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId)
    {

    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId)
    {

    }

    @Override
    public void onInitFinish()
    {

    }

    @Override
    public void onPreInit(Context context, Configuration configuration)
    {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId)
    {

    }

    public void postNotification(final com.garbelix.operations.migrate.notification.Notification notification)
    {
        // Any exception, including one thrown by an observer, ends this post: observers later in
        // the list are not called, and the error is only logged.
        try
        {
            String notificationName = notification.getName();
            Log.d(TAG, "postNotification:" + notificationName);

            if(observers.containsKey(notificationName))
            {
                final ArrayList<Observer> list = observers.get(notification.getName());

                if(list == null)
                {
                    Log.w(TAG, "observers list:" + notificationName + " is null.");
                    return;
                }

                // Iterates a snapshot, so an observer may add or remove observers, itself
                // included, during its callback without a ConcurrentModificationException; such
                // changes apply from the next post.
                for(Observer observer : new ArrayList<Observer>(list))
                {
                    Log.d(TAG, "notify " + observer.toString() + " :" + notificationName);
                    observer.onNotification(notification);
                }
            }
            else
            {
                Log.e(TAG, "Unknow notification name:" + notificationName);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "postNotification Exception!", e);
        }
    }

    public void removeObserver(String name, Observer observer)
    {
        if(!observers.containsKey(name))
            return;

        // Removal only happens for a known name, and the list stays in the map even when it
        // becomes empty.
        Log.i(TAG, observer.toString() + " removeObserver:" + name);
        if(observers.get(name).contains(observer))
            observers.get(name).remove(observer);
    }

    /**
     * Installs the caller's map instance itself, so later registrations write into it and the
     * caller's own changes show up in dispatch.
     */
    public void setObservers(HashMap<String, ArrayList<Observer>> observers)
    {
        this.observers = observers;
    }
}
