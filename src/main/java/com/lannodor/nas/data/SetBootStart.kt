/*
 * Writes the given boolean to the BOOT key of edited preferences.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setBootStart(on: Boolean) { set(Settings.Keys.BOOT, on) }
