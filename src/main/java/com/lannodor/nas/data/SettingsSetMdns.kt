package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Toggle mDNS. */
internal fun MutablePreferences.setMdns(on: Boolean) { this[Settings.Keys.MDNS] = on }
