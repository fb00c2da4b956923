package com.lannodor.nas.data

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import java.security.SecureRandom

/** Random identifier, created once as 16 hex-encoded bytes and then kept in the settings store. */
internal suspend fun Settings.fingerprint(): String {
    val t = ctx.store.data.first()[Settings.Keys.FP]
    if (t != null) return t
    // 16 random bytes become 32 lowercase hex characters, two per byte.
    val fp = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
    ctx.store.edit { it[Settings.Keys.FP] = fp }
    return fp
}
