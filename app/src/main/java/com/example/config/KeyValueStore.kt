/*
 * Reads and writes strings and booleans in the "app_config" SharedPreferences file, with three
 * aliases for the same class.
 */
package com.example.config

import android.content.Context

/** The app's key-value settings, kept in SharedPreferences. */
class KeyValueStore private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    /**
     * A missing key returns default; the elvis also turns a null from the platform into default.
     */
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        @JvmStatic
        fun getInstance(): KeyValueStore = KeyValueStore(AppContextHolder.getContext())

        @JvmStatic
        fun instance(): KeyValueStore = getInstance()
    }
}

typealias PreferenceStore = KeyValueStore
typealias PrefsHelper = KeyValueStore
typealias SpHelper = KeyValueStore
