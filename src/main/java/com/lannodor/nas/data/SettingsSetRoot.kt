package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the served folder. */
internal fun MutablePreferences.setRoot(path: String) { this[Settings.Keys.ROOT] = path }
