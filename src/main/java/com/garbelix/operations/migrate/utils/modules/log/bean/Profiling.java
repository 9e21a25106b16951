/*
 * Parses a metadata JSON string down to its "profiling" section. That one section object goes to
 * both FlowLog.parseFromJson and RemoteApi.parseFromJson, and each reads its own member from it.
 */
package com.garbelix.operations.migrate.utils.modules.log.bean;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Profiling {

    public static final String TAG = "Profiling";

    /**
     * These values match what the isOpen checks in FlowLog and RemoteApi expect: an off value of 0
     * counts as open and 1 as closed.
     */
    public static final int OPEN = 0;

    public static final int CLOSE = 1;

    private FlowLog flowLog;

    private RemoteApi remoteApi;

    public static Profiling parseFromJson(String metaData) {
        Profiling profiling = new Profiling();
        // Defaults are built up front, so the result carries a non-null FlowLog and RemoteApi even
        // for empty metadata, bad JSON or a missing "profiling" key.
        FlowLog flowLog = new FlowLog();
        RemoteApi remoteApi = new RemoteApi();
        if (!TextUtils.isEmpty(metaData)) {
            try {
                JSONObject allJsonObject = new JSONObject(metaData);
                if (!allJsonObject.isNull("profiling")) {
                    JSONObject profilingJsonObject = allJsonObject.getJSONObject("profiling");
                    flowLog = FlowLog.parseFromJson(profilingJsonObject);
                    remoteApi = RemoteApi.parseFromJson(profilingJsonObject);
                }
            } catch (JSONException e) {
                Log.e(TAG, "", e);
            }
        } else {
            Log.w(TAG, "meata data is null.");
        }
        profiling.setFlowLog(flowLog);
        profiling.setRemoteApi(remoteApi);
        return profiling;
    }


    public FlowLog getFlowLog() {
        return flowLog;
    }

    public RemoteApi getRemoteApi() {
        return remoteApi;
    }

    public void setFlowLog(FlowLog flowLog) {
        this.flowLog = flowLog;
    }

    public void setRemoteApi(RemoteApi remoteApi) {
        this.remoteApi = remoteApi;
    }
}
