/*
 * Stores string pairs in a private SharedPreferences file, passing both key and value through
 * AESUtils under the fixed KEY constant, so each read, write or remove re-encrypts the caller's
 * key to locate the stored entry.
 */
package com.garbelix.operations.migrate.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class EncryptionLocalPersistence implements IPersistence {
    private static final String TAG = "EncryptionLocalPersistence";

    private final Context context;
    private final String fileBaseName;
    private final SharedPreferences preferences;
    private static final String KEY = "AES_KEY_PLACEHOLDER";


    public EncryptionLocalPersistence(final Context context, final String fileBaseName) {
        this.context = context;
        this.fileBaseName = fileBaseName;
        this.preferences = context.getSharedPreferences(fileBaseName, Context.MODE_PRIVATE);
    }

    /**
     * On any failure the input comes back unchanged and the error is only logged, so a stored
     * value that cannot be decrypted is returned as stored.
     */
    private String decrypt(String text) {
        try {
            return AESUtils.decrypt(text, KEY);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return text;
    }

    private String encrypt(String text) {
        try {
            return AESUtils.encrypt(text, KEY);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return text;
    }

    @Override
    public String readString(String key) {
        // The lookup works only if encrypting the same key gives the same text as at write time; a
        // missing entry yields the empty default, which is still passed to decrypt.
        String itemKey = encrypt(key);
        return decrypt(preferences.getString(itemKey, ""));
    }

    @Override
    public void remove(String key) {
        String itemKey = encrypt(key);
        preferences.edit().remove(itemKey).commit();
    }

    @Override
    public void writeString(String key, String value) {
        String itemKey = encrypt(key);
        String itemValue = encrypt(value);
        preferences.edit().putString(itemKey, itemValue).commit();
    }

}
