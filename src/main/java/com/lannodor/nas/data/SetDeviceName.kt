/*
 * Stores the given name under NAME as is, with no trimming or checks.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setDeviceName(name: String) { set(Settings.Keys.NAME, name) }
