/*
 * Masks token-like text inside strings. mask shortens a whole token, process blanks runs of 32 hex
 * digits, and processJWT hides all but the last six characters of the third dot-separated part of
 * long JWT-shaped runs.
 */
package com.garbelix.operations.migrate.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensitiveUtils {
    private static final String TAG = "SensitiveUtils";

    private static final String REPLAYCE_STRING = "******";

    private static final Pattern sAccessTokenPattern = Pattern.compile("[0-9a-fA-F]{32}");

    private static final Pattern sJWTPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\+\\/=\\-]?([a-zA-Z0-9_=\\-]{40,})\\.([a-zA-Z0-9_=\\-]{20,})\\.([a-zA-Z0-9_\\-\\+\\/=\\-]{150,})[^a-zA-Z0-9_\\-\\+\\/=\\-]?");

    /**
     * mask 操作，规则如下：
     * 1. token长度大于6时，返回******+token 后6位
     * 2. token长度小于等于6时，返回******
     */
    public static String mask(String token) {

        if (TextUtils.isEmpty(token)) {
            return "";
        }

        // For example, "abcdefghij" gives "******efghij"; a token of six or fewer characters is
        // hidden completely.
        if (token.length() > 6) {
            return REPLAYCE_STRING + token.substring(token.length() - 6);
        } else {
            return REPLAYCE_STRING;
        }
    }

    /**
     * 将httpUrl中token替换掉
     */
    public static String process(String httpUrl) {

        if (httpUrl == null) {
            return httpUrl;
        }

        // Each run of 32 hex digits becomes "******", so a run of 64 digits matches twice and
        // becomes twelve asterisks. Null input is returned as null.
        Matcher matcher = sAccessTokenPattern.matcher(httpUrl);
        if (matcher.find()) {

            return matcher.replaceAll(REPLAYCE_STRING);
        }

        return httpUrl;
    }

    public static String processJWT(String httpUrl) {

        if (httpUrl == null) {
            return httpUrl;
        }

        Matcher matcher = sJWTPattern.matcher(httpUrl);
        while (matcher.find()) {

            if (matcher.groupCount() < 3) {
                break;
            }

            //取第3组
            String passwd = matcher.group(3);
            if (passwd != null) {

                String newPw;
                if (passwd.length() > 6) {
                    newPw = REPLAYCE_STRING + passwd.substring(passwd.length() - 6);
                } else {
                    newPw = REPLAYCE_STRING;
                }
                // String.replace masks every occurrence of this third part anywhere in the string,
                // not only the one just matched.
                httpUrl = httpUrl.replace(passwd, newPw);
            }
        }

        return httpUrl;
    }

}
