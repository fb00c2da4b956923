package com.lannodor.nas.data

import n1.b_2
import n1.c
import n1.d

/**
 * Per-device auto-accept: turning it on adds the peer's fingerprint to the
 * comma-separated trusted list; off removes it.
 */
fun applyTrusted(prefs: b_2, trusted: Boolean, fingerprint: String) {
    // Missing or empty storage yields an empty list; blank entries are filtered out.
    val set = (prefs.c(Settings.Keys.TRUSTED) ?: "").split(',').filter { it.isNotBlank() }.toMutableList()
    if (trusted) set += fingerprint else set.remove(fingerprint)
    prefs.d(Settings.Keys.TRUSTED, set.joinToString(","))
}
