/*
 * Wraps a private SharedPreferences file with typed reads that fall back to false, 0 or an empty
 * string, and with writes that each commit synchronously on their own; Transaction instead
 * collects several puts on one Editor and persists them together only when end is called.
 */
package com.garbelix.operations.migrate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class LocalStorage implements IPersistence {
    private static final String TAG = "LocalStorage";

    private final Context context;
    private final String fileBaseName;

    private final SharedPreferences preferences;

    public LocalStorage(final Context context, final String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;
        this.preferences = context.getSharedPreferences(fileBaseName, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return this.preferences.getAll();
    }


    public boolean readBoolean(String key, boolean defaultVal) {
        return preferences.getBoolean(key, defaultVal);
    }

    public Integer readInt(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    /**
     * Each call opens a fresh Editor, so puts made through different Transaction objects are
     * committed separately.
     */
    public Transaction getTransaction() {
        return new Transaction(preferences.edit());
    }

    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public Integer readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public Long readLong(String key) {
        return preferences.getLong(key, 0l);
    }

    @Override
    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * A null value throws NullPointerException when unboxed for putInt; writeLong behaves the same
     * way.
     */
    public void writeInt(String key, Integer value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void writeLong(String key, Long value) {
        preferences.edit().putLong(key, value).commit();
    }

    @Override
    public void writeString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public static class Transaction {
        private SharedPreferences.Editor preferencesEditor;

        /**
         * Does nothing; puts reach the editor as soon as they are made, so start need not come
         * first.
         */
        public void start() {
        }

        /**
         * Commits every put made since getTransaction in one synchronous write; without this call
         * those puts are never persisted.
         */
        public void end() {
            preferencesEditor.commit();
        }

        public void writeBoolean(String key, boolean value) {
            preferencesEditor.putBoolean(key, value);
        }

        public void writeInt(String key, Integer value) {
            preferencesEditor.putInt(key, value);
        }

        public void writeLong(String key, Long value) {
            preferencesEditor.putLong(key, value);
        }

        public void writeString(String key, String value) {
            preferencesEditor.putString(key, value);
        }

        private Transaction(SharedPreferences.Editor preferencesEditor) {
            this.preferencesEditor = preferencesEditor;
        }
    }

}
