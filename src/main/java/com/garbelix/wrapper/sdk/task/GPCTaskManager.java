/*
 * Stores JSON task records as files under the app's external files directory. Each addTask passes
 * the work to GPCExcutor.TaskExecutor. That work wraps business, function, a millisecond timestamp
 * and the given object or array (as "data") into one JSON object. It then writes the string to
 * <external files dir>/task/<business>/<current millis>. Errors while building or writing are
 * printed and swallowed, so callers get no failure signal.
 */
package com.garbelix.wrapper.sdk.task;

import android.content.Context;

import com.garbelix.wrapper.util.GPCExcutor;
import com.garbelix.wrapper.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPCTaskManager {

    private static final String TASK_DIR_NAME = "/task";

    private static final String TAG = "GPCTaskManager";

    /**
     * Builds the per-business folder path: business "pay" gives <external files dir>/task/pay.
     */
    private String targetTaskPath(Context context, String business) {

        File file = context.getExternalFilesDir(null);
        String filePath = file.getPath();
        LogUtils.i(TAG, " file dir:" + filePath);
        return filePath + TASK_DIR_NAME + "/" + business;

    }

    private String generateTaskData(String business, String function, JSONObject jsonData) {
        // If a JSONException occurs, the empty string is returned, and saveTask still writes it as
        // an empty file.
        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business", business);
            jsonObject.put("function", function);
            // The timestamp is stored as a string, not as a JSON number.
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
            jsonObject.put("data", jsonData);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Same record layout as the JSONObject overload, with an array as "data".
     */
    private String generateTaskData(String business, String function, JSONArray jsonArray) {
        String data = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("business", business);
            jsonObject.put("function", function);
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
            jsonObject.put("data", jsonArray);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private void saveTask(Context context, String business, String data) {
        LogUtils.i(TAG, "add task business:" + business);
        LogUtils.i(TAG, "add task data:" + data);
        try {
            String path = targetTaskPath(context, business);

            File file = new File(path);
            if (!file.exists()) {
                // mkdirs creates the task and business folders in one call. Its result is not
                // checked, so a failure shows up as an exception in the write below, which the
                // outer catch handles.
                file.mkdirs();
            }
            // The file name is the save time in milliseconds. If a file with that name already
            // exists, createNewFile leaves it in place and the stream below replaces its content.
            String timestamp = "" + System.currentTimeMillis();
            File taskFile = new File(path + "/" + timestamp);

            taskFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(taskFile);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fileOutputStream.write(data.getBytes());
            fileOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addTask(Context context, final String business, final String function, final JSONObject jsonData) {

        // Runs after addTask returns, on the executor's thread. jsonData is read only then, so
        // changes the caller makes to it in the meantime can end up in the saved record.
        GPCExcutor.TaskExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {

                String taskData = generateTaskData(business, function, jsonData);
                saveTask(context, business, taskData);
            }
        });
    }

    public void addTask(Context context, final String business, final String function, final JSONArray jsonDatas) {

        GPCExcutor.TaskExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {

                String taskData = generateTaskData(business, function, jsonDatas);
                saveTask(context, business, taskData);
            }
        });
    }
}
