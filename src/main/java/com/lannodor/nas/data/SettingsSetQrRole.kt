package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the role a QR sign-in grants. */
internal fun MutablePreferences.setQrRole(r: Role) { this[Settings.Keys.QR_ROLE] = r.key }
