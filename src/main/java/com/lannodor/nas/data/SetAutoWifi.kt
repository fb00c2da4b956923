/*
 * Writes the given boolean to the AUTO_WIFI key of edited preferences.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAutoWifi(on: Boolean) { set(Settings.Keys.AUTO_WIFI, on) }
