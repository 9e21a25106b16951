package com.garbelix.sdk.jarvis.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSensitiveUtils {
    private static final String TAG = "SensitiveUtils";

    private static final String REPLAYCE_STRING = "******";

    private static final Pattern sAccessTokenPattern = Pattern.compile("[0-9a-fA-F]{32}");

    /**
     * The regex pattern which might match JWT format data;
     * group 3 is the signature part.
     */
    private static final Pattern sJWTPattern = Pattern.compile("[^a-zA-Z0-9_\\-\\+\\/=\\-]?([a-zA-Z0-9_=\\-]{40,})\\.([a-zA-Z0-9_=\\-]{20,})\\.([a-zA-Z0-9_\\-\\+\\/=\\-]{150,})[^a-zA-Z0-9_\\-\\+\\/=\\-]?");

    /**
     * mask the input contents.
     *
     * @return mask
     */
    public static String mask(String in) {
        // Null and empty give "". Input longer than 6 keeps its last six, so "abcdefghij" becomes
        // "******efghij". Input of 1 to 6 characters gives just "******".
        if (TextUtils.isEmpty(in)) {
            return "";
        }
        if (in.length() > 6) {
            return REPLAYCE_STRING + in.substring(in.length() - 6, in.length());
        }
        return REPLAYCE_STRING;
    }

    /**
     * Mask every 32-character hex token in the given string.
     * @param src source string
     * @return the masked string
     */
    public static String process(String src) {
        if (src == null) {
            return src;
        }

        // Every run of 32 hex digits is replaced whole. A 40-digit run loses its first 32 and
        // keeps the last 8.
        Matcher matcher = sAccessTokenPattern.matcher(src);
        if (matcher.find()) {
            return matcher.replaceAll(REPLAYCE_STRING);
        }
        return src;
    }

    public static String processJWT(String src) {
        if (src == null) {
            return src;
        }
        Matcher matcher = sJWTPattern.matcher(src);
        // Matching runs over the original src. replace() then swaps every occurrence of that
        // signature text, keeping its last 6 characters.
        while (matcher.find() && matcher.groupCount() >= 3) {
            String group = matcher.group(3);
            if (group != null) {
                src = src.replace(group, REPLAYCE_STRING + (group.length() > 6 ? group.substring(group.length() - 6, group.length()) : ""));
            }
        }
        return src;
    }
}
