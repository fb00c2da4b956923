package com.lannodor.nas.data

import n1.b_2
import n1.c
import n1.d

/**
 * Add or remove one SSID from the trusted-networks list.
 * Entries are joined with '\u0001' rather than a comma, so names that
 * contain commas survive the round trip.
 */
fun applyTrustedSsid(prefs: b_2, trusted: Boolean, ssid: String) {
    val set = (prefs.c(Settings.Keys.SSIDS) ?: "").split('\u0001').filter { it.isNotBlank() }.toMutableList()
    if (trusted) set += ssid else set.remove(ssid)
    // Removing the last SSID stores an empty string, read back as no entries.
    prefs.d(Settings.Keys.SSIDS, set.joinToString("\u0001"))
}
