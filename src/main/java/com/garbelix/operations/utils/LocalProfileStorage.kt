/*
 * Wraps one private SharedPreferences file named by fileName with typed reads and writes; every
 * write commits synchronously.
 */
package com.garbelix.operations.utils

import android.content.Context
import android.content.SharedPreferences

class LocalProfileStorage(
        val context: Context,
        val fileName: String
) {

    private var preferences: SharedPreferences? = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    fun writeString(key: String, value: String) {
        preferences!!.edit().putString(key, value).commit()
    }

    fun readString(key: String): String {
        return preferences!!.getString(key, "") ?: ""
    }

    fun readBoolean(key: String): Boolean {
        return preferences!!.getBoolean(key, false)
    }

    fun writeBoolean(key: String, value: Boolean) {
        preferences!!.edit().putBoolean(key, value).commit()
    }

    /**
     * Absent keys read as 0, false or an empty string, so use keyExists to tell a missing key from
     * a stored default; readInt and readLong never actually return null.
     */
    fun readInt(key: String): Int? {
        return preferences!!.getInt(key, 0)
    }

    /**
     * A null value throws instead of being stored.
     */
    fun writeInt(key: String, value: Int?) {
        preferences!!.edit().putInt(key, value!!).commit()
    }

    fun readLong(key: String): Long? {
        return preferences!!.getLong(key, 0)
    }

    fun writeLong(key: String, value: Long?) {
        preferences!!.edit().putLong(key, value!!).commit()
    }

    fun keyExists(key: String): Boolean {
        return preferences!!.contains(key)
    }

    fun getAll(): Map<String, *> {
        return preferences!!.all
    }
}
