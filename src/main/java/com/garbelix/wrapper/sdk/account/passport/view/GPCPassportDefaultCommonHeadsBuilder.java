/*
 * Builds the signed request headers for passport calls. build adds the nonce, game id, device id
 * and user id, moves any query arguments from the URL into the parameter map, and calls addSign.
 * addSign merges the headers, the path as resource and the parameters, then orders the keys with
 * sort and joins them as key=value pairs. The MD5 of that string plus the key is stored as
 * x-gpc-sign. Version and family headers are added after signing, so the signature does not cover
 * them.
 */
package com.garbelix.wrapper.sdk.account.passport.view;

import android.text.TextUtils;

import com.garbelix.wrapper.sdk.service.request.GPCServiceCallCommonHeadsBuilder;
import com.garbelix.wrapper.util.LogUtils;
import com.garbelix.operations.migrate.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建公共参数以及MD5加密
 */
public class GPCPassportDefaultCommonHeadsBuilder implements GPCServiceCallCommonHeadsBuilder {
    private static final String TAG = "DefaultCommonHeads";
    private String gameId;

    private String secretKey;

    private String udid;

    private String uiid;

    private String apiVersion;

    private String familyAlias;

    public GPCPassportDefaultCommonHeadsBuilder(String gameId, String gameSecretKey, String version, String udid, String uiid, String familyAlias) {
        this.gameId = gameId;
        // 签名密钥由 gameId 的 MD5 得出
        this.secretKey = new MD5().getMD5ofStr(gameId).toLowerCase();
        this.apiVersion = version;

        this.udid = udid;
        this.uiid = uiid;

        this.familyAlias = familyAlias;
    }

    /**
     * 生成请求头，URL中的查询参数会并入 params 并参与签名
     *
     * @param url    请求的全路径
     * @param params 请求参数
     */
    @Override
    public Map<String, String> build(String url, Map<String, String> params) {
        Map<String, String> headers = new HashMap<>();
        // Milliseconds since the epoch, so each call signs a different string.
        headers.put("x-gpc-nonce", System.currentTimeMillis() + ""); // required
        headers.put("x-gpc-game-id", gameId); // required
        headers.put("x-gpc-udid", udid);// 设备id
        LogUtils.i(TAG, "x-gpc-udid:" + udid);
        headers.put("x-gpc-uiid", uiid);// 自定义用户身份号
        try {
            // The part before the first '?' becomes the signed resource, and the part up to any
            // next '?' is parsed as arguments; without a '?', params stay as given.
            String[] splitResult = url.split("\\?");
            if (splitResult != null && splitResult.length > 1) {
                url = splitResult[0];
                String argsStr = splitResult[1];
                String[] args = argsStr.split("&");
                for (String arg : args) {
                    int index = arg.indexOf("=");
                    // Arguments go into the caller's map and replace entries with the same name.
                    // An argument without '=' makes indexOf return -1, so substring throws and the
                    // catch skips that argument and every later one.
                    params.put(arg.substring(0, index), arg.substring(index + 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        addSign(url, headers, params);
        headers.put("x-gpc-ver", apiVersion);

        headers.put("x-gpc-family", familyAlias);
        return headers;
    }

    private void addSign(String resource, Map<String, String> headers, Map<String, String> requestBodyParams) {
        Map<String, String> signDatas = new HashMap<String, String>();

        if (headers != null && headers.size() > 0) {
            // Later putAll calls overwrite earlier keys, so a parameter named like a header or
            // like resource wins in the signed data.
            signDatas.putAll(headers);
        }
        if (!TextUtils.isEmpty(resource)) {
            LogUtils.i(TAG, "resource:" + resource);
            signDatas.put("resource", resource);
        }

        if (requestBodyParams != null && requestBodyParams.size() > 0) {
            signDatas.putAll(requestBodyParams);
        }
        // The size check keeps buildOrderSignDatas from reading the last key of an empty map.
        if (signDatas.size() > 0) {
            LogUtils.i(TAG, "raw data(sign):" + buildOrderSignDatas(sort(signDatas)));
            // For example, params a=1 and resource /login give
            // a=1&resource=/login&x-gpc-game-id=...&x-gpc-nonce=...&x-gpc-udid=...&x-gpc-uiid=...,
            // with the key appended directly and no separator.
            String result = new MD5().getMD5ofStr(buildOrderSignDatas(sort(signDatas)) + secretKey);
            LogUtils.i(TAG, "result(sign):" + result);
            headers.put("x-gpc-sign", result);
        }
    }

    /**
     * Bubble-sorts the keys into ascending character-code order through compareString, then copies
     * them into a LinkedHashMap so iteration keeps that order.
     */
    private Map<String, String> sort(Map<String, String> maps) {
        String temp;
        Object[] keysStr = maps.keySet().toArray();

        for (int i = 0; i < keysStr.length - 1; i++) {
            for (int j = 0; j < keysStr.length - i - 1; j++) {
                if (compareString(((String) keysStr[j]), (String) keysStr[j + 1])) {
                    temp = (String) keysStr[j];
                    keysStr[j] = keysStr[j + 1];
                    keysStr[j + 1] = temp;
                }
            }
        }

        Map<String, String> sortedMaps = new LinkedHashMap<>();
        for (int i = 0; i < keysStr.length; i++) {
            sortedMaps.put((String) keysStr[i], maps.get(keysStr[i]));
        }
        return sortedMaps;
    }

    private boolean compareString(String aStr, String bStr) {
        boolean flag = false;
        // A null or empty string never counts as greater, so it is never swapped past a neighbour.
        if (aStr == null || bStr == null || "".equals(aStr) || "".equals(bStr)) {
            return flag;
        }
        char[] aBytes = aStr.toCharArray();
        char[] bBytes = bStr.toCharArray();
        int min = Math.min(aBytes.length, bBytes.length);
        for (int i = 0; i < min; i++) {
            if (aBytes[i] > bBytes[i]) {
                flag = true;
                break;
            } else if (aBytes[i] < bBytes[i]) {
                break;
            }

        }
        // Returns true when a's first differing character is larger, or when b is a proper prefix
        // of a; for example, "ab" against "a" returns true, so "a" sorts first.
        return flag || (aBytes.length > bBytes.length && aStr.startsWith(bStr));
    }

    private String buildOrderSignDatas(Map<String, String> paramMap) {
        List<String> keys = new ArrayList<String>(paramMap.keySet());
        StringBuilder paramsSb = new StringBuilder();
        // Every key but the last is followed by '&', so the result has no trailing separator; a
        // null value is appended as the text null.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            paramsSb.append(buildKeyValue(key, paramMap.get(key)));
            paramsSb.append("&");
        }
        String tailKey = keys.get(keys.size() - 1);
        paramsSb.append(buildKeyValue(tailKey, paramMap.get(tailKey)));
        return paramsSb.toString();
    }

    private String buildKeyValue(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        sb.append(value);
        return sb.toString();
    }
}
