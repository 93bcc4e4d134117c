/*
 * Property delegate over one lazily opened SharedPreferences file. Reads and writes pick the typed
 * getter or putter from the runtime type, and writes go out through apply.
 */
package com.melnovio.shark.vpn.utils

import android.content.Context
import android.content.SharedPreferences
import com.melnovio.shark.vpn.app.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property stored under key in one app-wide SharedPreferences, so every class using the same key
 * shares the value. Boolean, String, Int, Long and Float.
 */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {

    companion object {
        /**
         * Opened on first access, so App.context must be set before any delegated property is read
         * or written.
         */
        private val prefs: SharedPreferences by lazy {
            App.context.getSharedPreferences("shark_preference", Context.MODE_PRIVATE)
        }
    }

    /**
     * getValue picks the getter from the default's runtime type. A default that is not Boolean,
     * String, Int or Long is treated as a Float, so a Double or null default makes the cast throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> prefs.getBoolean(key, default)
        is String -> prefs.getString(key, default)
        is Int -> prefs.getInt(key, default)
        is Long -> prefs.getLong(key, default)
        else -> prefs.getFloat(key, default as Float)
    } as T

    /**
     * setValue picks the putter from the value's own type, so a null value also reaches the Float
     * cast and throws.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putFloat(key, value as Float)
        }
        editor.apply()
    }
}
