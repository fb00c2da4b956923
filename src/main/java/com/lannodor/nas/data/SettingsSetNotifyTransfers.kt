package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Toggle transfer notifications. */
internal fun MutablePreferences.setNotifyTransfers(on: Boolean) { this[Settings.Keys.NOTIFY] = on }
