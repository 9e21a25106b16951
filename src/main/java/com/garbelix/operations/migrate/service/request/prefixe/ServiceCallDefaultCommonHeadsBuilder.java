/*
 * Builds the common request headers and signs them. build copies the caller's headers and adds a
 * millisecond timestamp, the game id and, when obtainable, two device ids. It then moves any query
 * string in the path into parameters. addSign merges headers, the bare path under "Resource" and
 * parameters, orders the keys with sort and joins them as key=value pairs with '&'. It appends
 * secretKey and stores the MD5 of that string as x-gpc-sign. The version header is added after
 * signing, so it is not part of the signature.
 */
package com.garbelix.operations.migrate.service.request.prefixe;

import android.text.TextUtils;

import com.garbelix.operations.migrate.IdsManager;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceCallDefaultCommonHeadsBuilder implements IServiceCallCommonHeadsBuilder {
    private static final String TAG = "DefaultCommonHeads";

    // 默认这个版本号
    private String apiVersion;
    // 游戏id和签名秘钥
    private String gameId, secretKey;
    private static final String DEVICE_UDID_KEY = "x-gpc-udid";
    private static final String DEVICE_UIID_KEY = "x-gpc-uiid";
    private static final String DEVICE_API_VERSION = "x-gpc-ver";
    // 时间戳
    private static final String TIMESTAMP = "x-gpc-nonce";
    // 游戏id
    private static final String GAMEID = "x-gpc-game-id";

    public ServiceCallDefaultCommonHeadsBuilder(String gameId, String secretKey, String apiVersion) {
        this.gameId = gameId;
        this.secretKey = secretKey;
        this.apiVersion = apiVersion;
    }

    /**
     * 将头部、路径和参数按名字排序拼接后加上密钥，生成签名写入头部
     */
    private void addSign(String resource, Map<String, String> heads, Map<String, String> parameters) {
        // Later puts win on duplicate names: "Resource" replaces a header of that name, and
        // parameters replace both.
        Map<String, String> signDatas = new HashMap<>();
        if (heads != null && heads.size() > 0) {
            signDatas.putAll(heads);
        }
        if (!TextUtils.isEmpty(resource)) {
            signDatas.put("Resource", resource);
        }
        if (parameters != null && parameters.size() > 0) {
            signDatas.putAll(parameters);
        }

        // With nothing to sign no sign header is written, which also keeps buildOrderSignDatas
        // from reading the last key of an empty list.
        if (signDatas.size() > 0) {
            String sign = buildOrderSignDatas(sort(signDatas));
            // 拼接密钥
            sign += secretKey;
            MD5 md5 = new MD5();
            // 生成签名
            String message = md5.getMD5ofStr(sign);
            // heads must be non-null here; build passes its own requestHeaders, so the sign lands
            // in the returned map.
            heads.put("x-gpc-sign", message);
        }
    }

    private String buildKeyValue(String key, String value) {
        return new StringBuilder().append(key).append("=").append(value).toString();
    }

    /**
     * Joins pairs in the map's iteration order, which the LinkedHashMap from sort keeps sorted;
     * e.g. {a=1, b=2} gives "a=1&b=2" with no trailing '&'.
     */
    private String buildOrderSignDatas(Map<String, String> signDatas) {
        List<String> keys = new ArrayList<String>(signDatas.keySet());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            builder.append(buildKeyValue(key, signDatas.get(key)));
            builder.append("&");
        }
        String tail = keys.get(keys.size() - 1);
        builder.append(buildKeyValue(tail, signDatas.get(tail)));
        return builder.toString();

    }

    /**
     * Returns true when preKey belongs after nextKey, comparing char codes in turn; e.g.
     * "Resource" stays before "x-gpc-game-id" since 'R' (82) < 'x' (120). On a shared prefix the
     * longer key goes after, and a null or empty key never causes a swap.
     */
    private boolean compareString(String preKey, String nextKey) {
        if (preKey != null && nextKey != null && !"".equals(preKey) && !"".equals(nextKey)) {
            char[] preChars = preKey.toCharArray();
            char[] nextChars = nextKey.toCharArray();
            int minLength = Math.min(preChars.length, nextChars.length);
            for (int i = 0; i < minLength; i++) {
                if (preChars[i] > nextChars[i]) {
                    // 需要交换
                    return true;
                } else if (preChars[i] < nextChars[i]) {
                    return false;
                }
            }
            return preChars.length > nextChars.length;
        }
        return false;
    }

    /**
     * 将请求信息安照字符从小到大排序
     */
    private Map<String, String> sort(Map<String, String> signDatas) {
        // 这里不再另外新建数组，而是直接排
        Object[] keys = signDatas.keySet().toArray();
        // Bubble sort: each pass carries the largest remaining key to the end, so the last i slots
        // are already in place.
        for (int i = 0; i < keys.length - 1; i++) {
            for (int j = 0; j < keys.length - i - 1; j++) {
                if (compareString((String) keys[j], (String) keys[j + 1])) {
                    Object temp = keys[j];
                    keys[j] = keys[j + 1];
                    keys[j + 1] = temp;
                }
            }
        }

        Map<String, String> ds = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++) {
            ds.put((String) keys[i], signDatas.get(keys[i]));
        }
        return ds;
    }

    @Override
    public Map<String, String> build(String path, Map<String, String> parameters) {
        return build(path, parameters, new HashMap<>());
    }

    @Override
    public Map<String, String> build(String path, Map<String, String> parameters, Map<String, String> heads) {
        // A new map is returned, so the caller's heads map is not changed, though parameters may
        // gain query pairs below.
        Map<String, String> requestHeaders = new HashMap<>();
        // 头部
        if (heads != null) {
            requestHeaders.putAll(heads);
        }

        // 设置时间戳
        requestHeaders.put(TIMESTAMP, "" + System.currentTimeMillis());
        // 设置游戏id
        requestHeaders.put(GAMEID, gameId);
        // 设置uid
        String udidString;
        String uiidString;
        // A failure fetching either device id is logged and treated as empty, and an empty id
        // leaves its header out.
        try {
            udidString = ModulesManager.dataCenterModule().getGuestDeviceId();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            udidString = "";
        }
        try {
            uiidString = IdsManager.sharedInstance().getUIID();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
            uiidString = "";
        }

        if (!TextUtils.isEmpty(udidString)) {
            requestHeaders.put(DEVICE_UDID_KEY, udidString);
            LogUtils.i(TAG, DEVICE_UDID_KEY + ":" + udidString);
        }
        if (!TextUtils.isEmpty(uiidString)) {
            requestHeaders.put(DEVICE_UIID_KEY, uiidString);
        }

        // A path like "/v1/x?a=1&b=2" is cut to "/v1/x", and a=1 and b=2 go into the caller's
        // parameters map, so they are signed as parameters. Each pair is split at its first '='.
        // Any exception is logged and signing goes on with what was parsed.
        try {
            String[] paths = path.split("\\?");
            if (paths != null && paths.length > 1) {
                path = paths[0];
                // 需要获取query
                String[] quirys = paths[1].split("&");
                for (String query : quirys) {
                    int pos = query.indexOf("=");
                    String key = query.substring(0, pos);
                    String value = query.substring(pos + 1);
                    parameters.put(key, value);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        // 将路径和参数一起添加签名
        addSign(path, requestHeaders, parameters);

        // 请求后台api版本
        LogUtils.i(TAG, DEVICE_API_VERSION + ":" + apiVersion);
        requestHeaders.put(DEVICE_API_VERSION, apiVersion);

        return requestHeaders;
    }
}
