/*
 * Replays persisted legacy tasks through the notification center. onPreInit must run first to
 * create the persistence store and subscribe to legacy_task_finish. onAsyncInit then loads every
 * stored task into the in-memory list, and onInitFinish posts a legacy_task_process notification
 * for each task of type 1. When a finish notification carries a LegacyTask, that task is removed
 * from the store.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.notification.Notification;
import com.garbelix.operations.migrate.notification.NotificationCenter;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.legacytask.LegacyTask;
import com.garbelix.operations.migrate.utils.modules.legacytask.LegacyTaskPersistence;

import java.util.ArrayList;
import java.util.List;

public class LegacyTaskModule implements Module {

    private static final String TAG = "LegacyTaskModule";

    private List<LegacyTask> legacyTasks;

    private LegacyTaskPersistence taskPersistence;

    public LegacyTaskModule() {
        legacyTasks = new ArrayList<>();
    }

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        taskPersistence = new LegacyTaskPersistence(context);
        ModulesManager.notificationCenter().addObserver("legacy_task_finish", observer);
    }

    @Override
    public void onAsyncInit() {
        // Appends to the list rather than replacing it, so a second call would add the stored
        // tasks again; taskPersistence is null here unless onPreInit has run.
        legacyTasks.addAll(taskPersistence.getAll());
    }

    @Override
    public void onInitFinish() {
        process();
    }

    @Override
    public void onDestroy() {
        ModulesManager.notificationCenter().removeObserver("legacy_task_finish", observer);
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

    private void process() {
        for (LegacyTask legacyTask : this.legacyTasks) {
            Log.d(TAG, "legacyTask:" + legacyTask.toString());
            // Only type 1 tasks are posted; others stay in the list and in the store untouched.
            if (legacyTask.getType() == 1) {
                Notification notification = new Notification("legacy_task_process", legacyTask);
                ModulesManager.notificationCenter().postNotification(notification);
            }
        }
    }

    private NotificationCenter.Observer observer = new NotificationCenter.Observer() {

        @Override
        public void onNotification(Notification notification) {
            // The finished task is removed from the persistence store only; the in-memory list
            // keeps it.
            if (notification.getObject() != null && notification.getObject() instanceof LegacyTask) {
                LegacyTask task = (LegacyTask) notification.getObject();
                taskPersistence.remove(task);
            }
        }
    };

    public LegacyTaskPersistence getTaskPersistence() {
        return taskPersistence;
    }

    /**
     * The observer reads this field when a notification arrives, so removals go to whichever store
     * was set last.
     */
    public void setTaskPersistence(LegacyTaskPersistence taskPersistence) {
        this.taskPersistence = taskPersistence;
    }

    public List<LegacyTask> getLegacyTasks() {
        return legacyTasks;
    }

    public void setLegacyTasks(List<LegacyTask> legacyTasks) {
        this.legacyTasks = legacyTasks;
    }
}
