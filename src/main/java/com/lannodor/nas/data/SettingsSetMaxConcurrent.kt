package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the maximum concurrency, clamped to 1-8. */
internal fun MutablePreferences.setMaxConcurrent(n: Int) { this[Settings.Keys.CONC] = n.coerceIn(1, 8) }
