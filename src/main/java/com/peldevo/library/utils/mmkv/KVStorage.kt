/*
 * Reads and writes booleans and strings in private SharedPreferences; the group names the file and
 * the key names the entry.
 */
package com.peldevo.library.utils.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.peldevo.library.MusicApp

/**
 * Key-value storage kept across restarts: one SharedPreferences file per group.
 */
object KVStorage {

    /**
     * Fetched on every call; the platform keeps one instance per name, so repeated calls share one
     * file.
     */
    private fun group(group: String): SharedPreferences =
        MusicApp.mContext.getSharedPreferences(group, Context.MODE_PRIVATE)

    fun getBoolean(group: String, key: String, def: Boolean): Boolean {
        return group(group).getBoolean(key, def)
    }

    fun setBoolean(group: String, key: String, value: Boolean) {
        // apply() writes to disk in the background, while the next get sees the new value at once.
        group(group).edit().putBoolean(key, value).apply()
    }

    fun getString(group: String, key: String, def: String): String? {
        return group(group).getString(key, def)
    }

    fun setString(group: String, key: String, value: String) {
        group(group).edit().putString(key, value).apply()
    }
}
