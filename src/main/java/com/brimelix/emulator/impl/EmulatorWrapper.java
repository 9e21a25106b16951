/*
 * Handles the two emulator events as an Observer, building a WrapperResult for each and sending
 * its JSON form to the completion listener. SET_EMULATOR_DEBUG applies a debug flag read from the
 * JSON payload and reports the resulting state. GET_EMULATOR_RESULT ignores the payload and
 * reports the version, two EmulatorManager checks and the debug state. Any other event name
 * produces no reply.
 */
package com.brimelix.emulator.impl;

import com.garbelix.jarvis.emulator.EmulatorManager;
import com.brimelix.emulator.Observer;
import com.brimelix.emulator.OnCompleteListener;
import com.brimelix.emulator.WrapperResult;
import com.brimelix.emulator.WrapperResultCode;
import com.brimelix.emulator.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EmulatorWrapper implements Observer {

    public static final String GET_EMULATOR_RESULT = "GET_EMULATOR_RESULT";
    public static final String SET_EMULATOR_DEBUG = "SET_EMULATOR_DEBUG";
    private String TAG = "EmulatorWrapper";


    @Override
    public void onNotification(String eventName, String data, OnCompleteListener onCompleteListener) {
        // Without a listener no reply could be delivered, so the event is dropped before any work,
        // and even the debug setting is left unchanged.
        if (onCompleteListener == null) {
            LogUtils.d(TAG, "onNotification: onCompleteListener is null");
            return;
        }
        LogUtils.d(TAG, "onNotification: eventName:" + eventName + " data:" + data);
        if (eventName.equals(SET_EMULATOR_DEBUG)) {
            WrapperResult data1 = new WrapperResult();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // optBoolean yields false when the key is absent or not a boolean, so a payload of
                // {} turns debug off.
                boolean isDebug = jsonObject.optBoolean("debug");
                EmulatorManager.setDebug(isDebug);
                JSONObject object = new JSONObject();
                // Reads the flag back from EmulatorManager rather than echoing the input, so the
                // reply shows the state EmulatorManager reports.
                object.put("debug", EmulatorManager.isDebug());
                data1.setData(object);
                data1.setMessage("success");
                data1.setCode(WrapperResultCode.OK);
            } catch (JSONException e) {
                LogUtils.d(TAG, "onNotification: json data parse error :" + e.getMessage());
                data1.setCode(WrapperResultCode.JSON_ERROR);
                data1.setMessage(e.getMessage());
            } catch (Exception e) {
                LogUtils.d(TAG, "onNotification: unknown error :" + e.getMessage());
                data1.setCode(WrapperResultCode.UNKNOWN);
                data1.setMessage(e.getMessage());
            }

            // For {"debug":true} the result holds code 0, message success and data {"debug":true}
            // when EmulatorManager then reports true.
            String response = data1.toJson();
            LogUtils.d(TAG, "onNotification: eventName:" + eventName + " response data:" + response);
            onCompleteListener.onComplete(response);
            return;
        }
        if (eventName.equals(GET_EMULATOR_RESULT)) {
            WrapperResult data1 = new WrapperResult();
            try {
                JSONObject object = new JSONObject();
                object.put("version", EmulatorManager.getVersion());
                object.put("so_test", EmulatorManager.isEmulatorByLoadX86());
                object.put("sys_test", EmulatorManager.isEmulatorByClient());
                object.put("debug", EmulatorManager.isDebug());
                data1.setCode(WrapperResultCode.OK);
                data1.setData(object);
                data1.setMessage("success");
            } catch (JSONException e) {
                LogUtils.d(TAG, "onNotification: json data parse error :" + e.getMessage());
                data1.setCode(WrapperResultCode.JSON_ERROR);
                data1.setMessage(e.getMessage());

            } catch (Exception e) {
                LogUtils.d(TAG, "onNotification: unknown error :" + e.getMessage());
                data1.setCode(WrapperResultCode.UNKNOWN);
                data1.setMessage(e.getMessage());
            }
            String response = data1.toJson();
            LogUtils.d(TAG, "onNotification: eventName:" + eventName + " response data:" + response);

            onCompleteListener.onComplete(response);

        }


    }
}
