/*
 * Wraps one private SharedPreferences file named by fileBaseName with typed reads and writes.
 * Reads return 0, 0L, false or "" for an absent key, so keyExists is needed to tell a stored
 * default from a missing key. Writes commit synchronously before returning.
 */
package com.garbelix.wrapper.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalStorage {

    private final static String TAG = "LocalStorage";
    private final Context context;
    private final String fileBaseName;
    private final SharedPreferences preferences;

    public LocalStorage(Context context, String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;
        preferences = context.getSharedPreferences(fileBaseName, Context.MODE_PRIVATE);
    }

    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public Integer readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, Integer value) {
        // A null Integer throws NullPointerException when it is unboxed for putInt.
        preferences.edit().putInt(key, value).commit();
    }

    public void writeLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public Long readLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void writeString(String key, String value) {
        // The value is committed synchronously and then the same put is queued again with apply.
        preferences.edit().putString(key, value).commit();

        preferences.edit().putString(key, value).apply();
    }

    public String readString(String key) {
        return preferences.getString(key, "");
    }
}
