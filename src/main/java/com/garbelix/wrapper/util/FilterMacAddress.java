/*
 * Blanks out MAC address strings found in a fixed blocklist: a match becomes an empty string, and
 * any other input is returned unchanged.
 */
package com.garbelix.wrapper.util;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class FilterMacAddress {

    private static List<String> list;

    public static boolean isInvalidMacAdress(String mac) {
        int apiLevel = 0;
        try {
            apiLevel = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
        }
        // The list is built on the first call only, so the API-level entry depends on the level
        // seen then; from API 23 one more entry is added.
        if (list == null) {
            list = new ArrayList<>();
            list.add("00:DA:36:16:DE:EB");
            list.add("00:90:4C:C5:12:38");
            list.add("00:90:4C:C5:00:34");
            list.add("00:11:22:33:44:55");
            list.add("00:00:00:00:00:00");
            list.add("08:00:28:12:34:56");
            list.add("88:f4:88:00:00:01");
            list.add("DE:FA:CE:DE:FA:CE");
            list.add("08:00:28:12:03:58");
            list.add("00:08:22:ba:b3:fb");
            list.add("38:16:d1:85:d0:a0");
            list.add("38:AA:3C:08:EA:55");
            list.add("10:A5:F1:83:C0:A0");
            if (apiLevel >= 23) {
                list.add("02:00:00:00:00:00");
            }
        }
        // List.contains matches exact, case-sensitive text, so "00:08:22:BA:B3:FB" does not match
        // the lower-case entry.
        return list.contains(mac);
    }

    public static String filterIsInvalidMacAdress(String mac) {
        if (FilterMacAddress.isInvalidMacAdress(mac)) {
            return "";
        } else {
            return mac;
        }
    }
}
