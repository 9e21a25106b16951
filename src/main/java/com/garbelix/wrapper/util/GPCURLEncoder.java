package com.garbelix.wrapper.util;

import com.google.api.client.util.escape.PercentEscaper;

/**
 * RFC3986 URL content escaper.
 */
public class GPCURLEncoder {
    // 参照 RFC3986 规范，只允许 A-Z、a-z、0-9 和 -_.~ 四个特殊字符
    public static String encode(String text) {
        // With plusForSpace set to false, a space becomes %20. For example, "a b&" gives
        // "a%20b%26".
        PercentEscaper percentEscaper = new PercentEscaper("-_.~", false);
        String result = percentEscaper.escape(text);
        return result;
    }
}
