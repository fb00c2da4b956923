/*
 * Stores the connection count clamped into 1..8, so 0 becomes 1 and 12 becomes 8.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setConnections(n: Int) { set(Settings.Keys.CONNS, n.coerceIn(1, 8)) }
