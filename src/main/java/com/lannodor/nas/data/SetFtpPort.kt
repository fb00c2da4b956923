/*
 * Stores the FTP port clamped into 1024..65535, so port 21 becomes 1024.
 */
package com.lannodor.nas.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setFtpPort(port: Int) { set(Settings.Keys.FTP_PORT, port.coerceIn(1024, 65535)) }
