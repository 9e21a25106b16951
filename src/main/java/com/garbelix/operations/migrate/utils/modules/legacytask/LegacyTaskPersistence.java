/*
 * Keeps LegacyTask records in a LocalStorage named by FIlE_NAME, with one entry per task keyed by
 * its taskId and holding the task's JSON. save writes under that id and remove deletes by it.
 * getAll rebuilds every stored entry that parses.
 */
package com.garbelix.operations.migrate.utils.modules.legacytask;

import android.content.Context;

import com.garbelix.operations.migrate.utils.LocalStorage;
import com.garbelix.operations.migrate.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegacyTaskPersistence {

    private static final String TAG = "LegacyTaskPersistence";
    private LocalStorage storage;
    private static final String FIlE_NAME = "OPS_legacy_task";

    public LegacyTaskPersistence(Context context){
        storage = new LocalStorage(context, FIlE_NAME);
    }

    public List<LegacyTask> getAll(){
        List<LegacyTask> legacyTasks = new ArrayList<>();

        Map<String, ?> maps = storage.getAll();
        for(String key: maps.keySet()){

            Object value = maps.get(key);

            // Non-string values are logged and skipped, while strings that fail to parse are
            // dropped without a log here because creatFromJson returns null.
            if(value instanceof String) {
                LegacyTask legacyTask = LegacyTask.creatFromJson((String) value);
                if(legacyTask != null) {
                    legacyTasks.add(legacyTask);
                }
            }else {
                Log.e(TAG, "unknow type:" + value);
            }
        }

        return legacyTasks;

    }

    public void remove(LegacyTask legacyTask){
        storage.remove(legacyTask.getTaskId());
    }

    public void save(LegacyTask legacyTask){
        storage.writeString(legacyTask.getTaskId(),legacyTask.toJson());
    }

}
