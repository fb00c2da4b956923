package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Toggle keep-screen-on. */
internal fun MutablePreferences.setKeepScreenOn(on: Boolean) { this[Settings.Keys.KEEP_SCREEN] = on }
