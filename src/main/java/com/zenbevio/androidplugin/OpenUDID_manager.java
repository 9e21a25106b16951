package com.zenbevio.androidplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.SecureRandom;

/**
 * OpenUDID: an id for this device, kept in the app's preferences once made.
 * Made from ANDROID_ID when the device has a usable one, else from a random 64-bit number.
 */
public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    /** the ANDROID_ID that many devices share */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    private static String sOpenUDID;

    public static synchronized void sync(Context context) {
        if (sOpenUDID != null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null || id.length() < 15 || BROKEN_ANDROID_ID.equals(id)) {
                id = Long.toHexString(new SecureRandom().nextLong());
            }
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        sOpenUDID = id;
    }

    public static boolean isInitialized() {
        return sOpenUDID != null;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
