/*
 * Serializable file record: name, size, staged string, and a MIME type that is null when omitted.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class PendingFile(
    val name: String,
    val size: Long,
    val staged: String,
    val mime: String? = null
)
