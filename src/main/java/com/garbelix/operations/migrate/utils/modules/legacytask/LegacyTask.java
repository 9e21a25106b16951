/*
 * Plain record for a deferred task, identified by taskId, that round-trips through JSON with the
 * keys id, name, type and data. toJson writes the four fields and creatFromJson reads them back,
 * so a task serialised by one can be restored by the other. LegacyTaskPersistence stores that JSON
 * keyed by the taskId.
 */
package com.garbelix.operations.migrate.utils.modules.legacytask;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyTask {
    /**
     * Debug form of all four fields; it is not the storage format, which comes from toJson.
     */
    @Override
    public String toString() {
        return "LegacyTask{" +
                "taskId='" + taskId + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    private static final String TAG = "LegacyTask";
    public static final String NAME_MESSAGE_READ = "MessageRead";
    public static final int TYPE_HTTP = 1;

    private String taskId;
    private int type;
    private String name;
    private String data;


    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * JSONObject.put removes a key whose value is null, so a task whose data is null is written
     * without a data key, and creatFromJson will later return null for it.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", taskId);
            jsonObject.put("name", name);
            jsonObject.put("type", type);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object or lacks any of the four
     * keys, so callers must check the result.
     */
    public static LegacyTask creatFromJson(String jsonStr) {
        try {
            LegacyTask legacyTask = new LegacyTask();
            JSONObject jsonObject = new JSONObject(jsonStr);
            legacyTask.taskId = jsonObject.getString("id");
            legacyTask.name = jsonObject.getString("name");
            legacyTask.type = jsonObject.getInt("type");
            legacyTask.data = jsonObject.getString("data");
            return legacyTask;
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        return null;
    }


}
