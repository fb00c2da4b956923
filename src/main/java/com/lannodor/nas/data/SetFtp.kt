/*
 * Writes the given boolean to the FTP key of edited preferences.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setFtp(on: Boolean) { set(Settings.Keys.FTP, on) }
