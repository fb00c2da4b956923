package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

/** Set the onboarding flag. */
internal fun MutablePreferences.setOnboarded(on: Boolean) { this[Settings.Keys.ONBOARDED] = on }
