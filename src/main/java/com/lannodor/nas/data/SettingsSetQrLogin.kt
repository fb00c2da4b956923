package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Toggle QR login. */
internal fun MutablePreferences.setQrLogin(on: Boolean) { this[Settings.Keys.QR_LOGIN] = on }
