/*
 * Tracks server time as an offset added to the device's time since boot, so the current server
 * time can be read later without another request. The observer is registered in onPreInit and
 * removed in onDestroy. It listens for two notifications: a loaded primary app config carrying a
 * server timestamp in seconds and a request time, and a gateway sync configuration carrying a
 * server timestamp and a standby time. Each accepted notification rewrites severOffsetTimestamp
 * and marks the module synchronized. getSeverTimestamp then returns the offset plus
 * SystemClock.elapsedRealtime().
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;
import android.os.SystemClock;

import com.garbelix.operations.helper.GPCSyncConfigration;
import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.notification.bean.LoadedPrimaryAppConfigEvent;
import com.garbelix.operations.migrate.utils.Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServerTimeModule implements Module {

    private static final String TAG = "ServerTimeModule";

    /**
     * Created lazily by sharedInstance; the private constructor leaves every field at its
     * initializer, so context stays null until onPreInit runs.
     */
    private static ServerTimeModule sInstance;
    
    private Context context;

    // 在相对1970年到上一次开机的时间差
    private long severOffsetTimestamp = 0;

    /**
     * Starts false, and the observer only ever sets it to true after an update is accepted, so
     * readers such as ModulesCompatProxy fall back to device time until then.
     */
    private AtomicBoolean isSynchronized = new AtomicBoolean(false);

    // 更新服务器时间锁
    private Lock lock = new ReentrantLock();

    private NotificationCenter.Observer observer = new NotificationCenter.Observer() {
        @Override
        public void onNotification(Notification notification) {
            // Takes the module's monitor, the same one getSeverTimestamp and updateServerTime use,
            // so a read never sees half an update; updateServerTime can still be called inside
            // because Java monitors are re-entrant.
            synchronized (ServerTimeModule.this) {
                if (notification == null) {
                    return;
                }
                if ("primary_app_config_notification".equals(notification.getName())) {
                    if (notification.getObject() == null || !(notification.getObject() instanceof LoadedPrimaryAppConfigEvent)) {
                        return;
                    }
                    lock.lock();
                    try {
                        LoadedPrimaryAppConfigEvent primaryEvent = (LoadedPrimaryAppConfigEvent) notification.getObject();
                        Log.d(TAG, "rec Primary AppConfig notify.");
                        // Configs marked local carry no server time, so they leave the offset and
                        // the synchronized flag as they were.
                        if (!primaryEvent.getPrimaryAppConfig().isLocalConfig()) {
                            if (primaryEvent.getTime() == null) {
                                Log.e(TAG, "Primary config time is null");
                                return;
                            }

                            // A negative request time is rejected before any state changes; the
                            // return still runs the finally block, so the lock is released.
                            if (primaryEvent.getRequestTime() < 0) {
                                Log.e(TAG, "RequestTime less than 0.");
                                return;
                            }

                            Log.d(TAG, "server time:" + primaryEvent.getTime().getTimestamp() + ",request time:" + primaryEvent.getRequestTime());

                            // server timestamp is in seconds
                            long startTime = primaryEvent.getTime().getTimestamp() == null ? System.currentTimeMillis() / 1000L : primaryEvent.getTime().getTimestamp().longValue();
                            updateServerTime(startTime * 1000, primaryEvent.getRequestTime());
                            isSynchronized.set(true);
                            Log.d(TAG, "severOffsetTimestamp:" + severOffsetTimestamp);
                        } else {
                            Log.d(TAG, "local time.");
                        }
                    } finally {
                        lock.unlock();
                    }
                } else if ("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1".equals(notification.getName())) {
                    lock.lock();
                    try {
                        if (notification.getObject() instanceof GPCSyncConfigration) {
                            GPCSyncConfigration gpcSyncConfigration = (GPCSyncConfigration) notification.getObject();
                            Log.d(TAG, "rec GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1.");
                            // Non-positive server timestamps are rejected, leaving the previous
                            // offset and flag untouched; the finally block still releases the
                            // lock.
                            if (gpcSyncConfigration.getServerTimestamp() <= 0) {
                                Log.e(TAG, "RequestTime less than 0.");
                                return;
                            }

                            Log.d(TAG, "server time:" + gpcSyncConfigration.getServerTimestamp() + ",underDeviceStandbyTime:" + gpcSyncConfigration.getUnderDeviceStandbyTime());
                            // Unlike the primary config path, no elapsedRealtime is read here and
                            // no request time is halved: the payload supplies both terms and the
                            // offset is their plain difference.
                            severOffsetTimestamp = gpcSyncConfigration.getServerTimestamp() - gpcSyncConfigration.getUnderDeviceStandbyTime();
                            isSynchronized.set(true);
                            Log.d(TAG, "severOffsetTimestamp:" + severOffsetTimestamp);
                        } else {
                            Log.e(TAG, "error type:" + notification.getObject());
                        }
                    } finally {
                        lock.unlock();
                    }
                }
            }
        }
    };

    private ServerTimeModule() {

    }

    public static ServerTimeModule sharedInstance() {
        if (sInstance == null) {
            sInstance = new ServerTimeModule();
        }
        return sInstance;
    }


    public AtomicBoolean getIsSynchronized() {
        return isSynchronized;
    }


    public NotificationCenter.Observer getObserver() {
        return observer;
    }


    /**
     * Reads the field without taking the monitor, unlike getSeverTimestamp.
     */
    public long getSeverOffsetTimestamp() {
        return severOffsetTimestamp;
    }

    /**
     * Example: an offset of 960,150 read when elapsedRealtime is 45,000 gives 1,005,150 ms.
     */
    public synchronized long getSeverTimestamp() {
        return severOffsetTimestamp + SystemClock.elapsedRealtime();
    }

    public synchronized boolean isSynchronizedServerTime() {
        return isSynchronized.get();
    }

    @Override
    public void onIGXIdChange(String oldIGXId, String newIGXId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }

    @Override
    public synchronized void onDestroy() {
        // Removes the same observer instance under both names that onPreInit registered it for, so
        // no further notifications change the offset.
        ModulesManager.notificationCenter().removeObserver("primary_app_config_notification", observer);
        ModulesManager.notificationCenter().removeObserver("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", observer);
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        // Both registrations must be in place before the notifications are posted; otherwise the
        // first sync is missed and the module stays unsynchronized until a later one arrives.
        ModulesManager.notificationCenter().addObserver("primary_app_config_notification", observer);
        ModulesManager.notificationCenter().addObserver("GPC_APIGATEWAY_CONFIGRATION_SYNCHRONIZE_V1", observer);
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {
        
    }
    
    public void setIsSynchronized(AtomicBoolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void setObserver(NotificationCenter.Observer observer) {
        this.observer = observer;
    }

    public void setSeverOffsetTimestamp(long severOffsetTimestamp) {
        this.severOffsetTimestamp = severOffsetTimestamp;
    }

    public synchronized void updateServerTime(long severTime, long requestTime) {
        // Subtracting elapsedRealtime anchors the server time to the moment of the update, and
        // half of requestTime is added on top. Example: severTime 1,000,000, elapsedRealtime
        // 40,000 and requestTime 300 give 1,000,000 - 40,000 + 150 = 960,150.
        severOffsetTimestamp = severTime - SystemClock.elapsedRealtime() + requestTime / 2;
    }
}
