package com.lannodor.nas.data

import n1.b_2
import n1.c
import n1.d

/** Adds or removes one sender id from the comma-separated trusted-senders list. */
fun applyTrustedSender(prefs: b_2, on: Boolean, id: String) {
    val set = (prefs.c(Settings.Keys.TRUSTED_SENDERS) ?: "").split(',').filter { it.isNotBlank() }.toMutableList()
    // Removing an id not present leaves the stored list unchanged.
    if (on) set += id else set.remove(id)
    prefs.d(Settings.Keys.TRUSTED_SENDERS, set.joinToString(","))
}
