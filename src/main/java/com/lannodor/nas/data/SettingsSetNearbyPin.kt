package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the Nearby PIN, keeping only digits, capped to 8. */
internal fun MutablePreferences.setNearbyPin(pin: String) {
    // Filter before capping, so separators don't count: "12-34" stores "1234".
    val digits = pin.filter { it.isDigit() }.take(8)
    this[Settings.Keys.NPIN] = digits
}
