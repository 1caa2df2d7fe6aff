/*
 * Reads and writes booleans in one private preferences file named picturebokp, fetched again on
 * each call.
 */
package com.ixdanex.picturebokp.tools

import android.content.Context
import android.content.SharedPreferences

object PreferencesUtils {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences("picturebokp", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
        preferences(context).getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(context: Context, key: String, value: Boolean) {
        // apply saves in the background, but a getBoolean right after already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply()
    }
}
