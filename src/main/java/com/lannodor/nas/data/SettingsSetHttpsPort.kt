package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the HTTPS port, clamped to the 1024-65535 range. */
internal fun MutablePreferences.setHttpsPort(port: Int) { this[Settings.Keys.HTTPS_PORT] = port.coerceIn(1024, 65535) }
