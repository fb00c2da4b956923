/*
 * Stores the access mode under ACCESS as its enum constant name.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAccess(m: AccessMode) { set(Settings.Keys.ACCESS, m.name) }
