/*
 * Writes an exported key/value map into preferences being edited, giving each entry a type from
 * its prefix, and then marks onboarding as done.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/** Values come as "type:value"; "b", "i" and "l" mark booleans, ints and longs, anything else is a string. */
internal fun MutablePreferences.importAll(map: Map<String, String>) {
    // A value with no colon falls to the string case and is stored as "". "b:yes" becomes false,
    // and unparsable ints or longs are skipped. ONBOARDED is set last, so it overrides any
    // imported value.
    map.forEach { (k, v) ->
        when (v.substringBefore(':', v)) {
            "b" -> set(booleanPreferencesKey(k), v.substringAfter(':', "").toBoolean())
            "i" -> v.substringAfter(':', "").toIntOrNull()?.let { set(intPreferencesKey(k), it) }
            "l" -> v.substringAfter(':', "").toLongOrNull()?.let { set(longPreferencesKey(k), it) }
            else -> set(stringPreferencesKey(k), v.substringAfter(':', ""))
        }
    }
    set(Settings.Keys.ONBOARDED, true)
}
