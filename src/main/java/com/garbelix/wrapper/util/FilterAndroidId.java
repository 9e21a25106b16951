/*
 * Replaces an ID equal to an entry of a lazily built blocklist with an empty string and passes any
 * other value through unchanged.
 */
package com.garbelix.wrapper.util;

import java.util.ArrayList;
import java.util.List;

public class FilterAndroidId {

    private static List<String> list;

    public static boolean isInvalidAndroidId(String aid) {
        if (list == null) {
            list = new ArrayList<>();
            list.add("000000000000000");
        }
        return list.contains(aid);
    }

    public static String filterIsInvalidAndroidId(String aid) {
        // A null aid matches nothing and is returned unchanged.
        if (FilterAndroidId.isInvalidAndroidId(aid)) {
            return "";
        } else {
            return aid;
        }
    }
}
