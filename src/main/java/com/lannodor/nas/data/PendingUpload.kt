/*
 * Serializable record bundling a list of PendingFile entries with identifying string fields, a
 * Long total, and a user that defaults to null.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class PendingUpload(
    val id: String,
    val ts: Long,
    val source: String,
    val from: String,
    val user: String? = null,
    val device: String,
    val files: List<PendingFile>,
    val total: Long
)
