/*
 * Stores the auto-accept choice under AUTO as its enum constant name.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAutoAccept(a: AutoAccept) { set(Settings.Keys.AUTO, a.name) }
