/*
 * Writes the given boolean to the ASK_UPLOADS key of edited preferences.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setAskUploads(on: Boolean) { set(Settings.Keys.ASK_UPLOADS, on) }
