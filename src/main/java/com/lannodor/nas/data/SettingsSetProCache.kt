package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Cache the Pro state; a null plan removes the stored plan. */
internal fun MutablePreferences.setProCache(active: Boolean, plan: String?) { this[Settings.Keys.PRO] = active; if (plan != null) this[Settings.Keys.PRO_PLAN] = plan else remove(Settings.Keys.PRO_PLAN) }
