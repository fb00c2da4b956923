package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the server port as given. */
internal fun MutablePreferences.setPort(port: Int) { this[Settings.Keys.PORT] = port }
