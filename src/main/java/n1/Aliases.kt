package n1

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

typealias b_2 = MutablePreferences

/** The short names of [MutablePreferences.get] and [MutablePreferences.set]. */
fun <T> b_2.c(key: Preferences.Key<T>): T? = get(key)
fun <T> b_2.d(key: Preferences.Key<T>, value: T) = set(key, value)
