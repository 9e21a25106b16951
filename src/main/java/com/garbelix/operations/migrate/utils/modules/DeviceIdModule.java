/*
 * Module that keeps its Context and parses cached device ID data. createFromData first tries the
 * older comma-separated key=value format through UpdateDeviceIdHelper. It falls back to JSON
 * parsing only when the helper returns null, and reports which format matched in the pair's second
 * value.
 */
package com.garbelix.operations.migrate.utils.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.bean.DeviceIdInfo;
import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdModule implements Module {

    private static final String TAG = "DeviceIdModule";

    private Context context;

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
    }

    @Override
    public void onAsyncInit() {

    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDestroy() {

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

    private DeviceIdInfo detectDeviceRegisterId() {
        return null;
    }

    /**
     * 对缓存的deviceId进行数据处理
     */
    private Pair<DeviceIdInfo, Boolean> createFromData(String data) {
        // Empty or null input yields a null pair, not a pair holding null.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        //标记数据是否为旧格式
        boolean oldFormat = true;
        DeviceIdInfo idInfo = UpdateDeviceIdHelper.createDeviceIdInfoFromOlderData(data);
        if (idInfo == null) {
            // The helper returns null exactly when the text parses as a JSON object, so the flag
            // is false for JSON data.
            oldFormat = false;
            idInfo = DeviceIdInfo.fromJson(data);
        }
        Pair<DeviceIdInfo, Boolean> pair = new Pair<>(idInfo, oldFormat);
        return pair;
    }

    /**
     * devieId升级操作的帮助类，当APP本地缓存的数据结构发生变化的时候，通过该类进行数据更新
     */
    public static class UpdateDeviceIdHelper {

        /**
         * 基于旧有格式来创建新的DeviceId数据
         */
        public static DeviceIdInfo createDeviceIdInfoFromOlderData(String string) {
            // Any text that new JSONObject accepts is treated as the current format and rejected
            // here.
            boolean isJson = true;
            try {
                JSONObject jsonObject = new JSONObject(string);
            } catch (JSONException e) {
                isJson = false;
            }
            if (isJson) {
                return null;
            }
            /**
             * 创建新的DeviceId数据
             */
            String uuid = "";
            String gaid = "";
            // Input such as uuid=abc,gaid=xyz gives uuid abc and gaid xyz. Entries that do not
            // split into exactly two parts, such as uuid= or a=b=c, are skipped, unknown keys are
            // ignored, and a repeated key keeps its last value.
            String[] strings = string.split(",");
            for (int i = 0; i < strings.length; i++) {
                String string1 = strings[i];
                String[] split = string1.split("=");
                if (split.length != 2) {
                    continue;
                }
                String key = split[0];
                String value = split[1];
                if ("uuid".equals(key)) {
                    uuid = value;
                }
                if ("gaid".equals(key)) {
                    gaid = value;
                }
            }

            // Keys that never appear stay as empty strings, so non-JSON text with no usable
            // entries still gives an object rather than null.
            DeviceIdInfo resultIdInfo = new DeviceIdInfo();
            resultIdInfo.gaid = gaid;
            resultIdInfo.uuid = uuid;

            Log.i(TAG, "createNewFormatDeviceId:" + resultIdInfo.toGuestDeviceId());
            return resultIdInfo;
        }

    }

}
