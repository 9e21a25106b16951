/*
 * Percent-encodes text except letters, digits and -_.~, writing spaces as %20; null or empty input
 * gives "".
 */
package com.garbelix.operations.migrate.utils;

import android.text.TextUtils;

import com.google.api.client.util.escape.PercentEscaper;

public class URLEncoder {
    public static String encode(String text){
        if(TextUtils.isEmpty(text)){
            return "";
        }

       return new PercentEscaper("-_.~", false).escape(text);
    }
}
