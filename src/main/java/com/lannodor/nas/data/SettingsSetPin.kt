package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the access PIN as given. */
internal fun MutablePreferences.setPin(pin: String) { this[Settings.Keys.PIN] = pin }
