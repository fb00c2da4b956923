/*
 * Writes the given boolean to the HTTPS key of edited preferences.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setHttps(on: Boolean) { set(Settings.Keys.HTTPS, on) }
