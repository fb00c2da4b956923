/*
 * Serializable record of one received item and its files; user may be missing from the input and
 * then decodes to null.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class ReceivedItem(
    val id: String, val ts: Long, val source: String,
    val from: String, val user: String? = null,
    val files: List<FileEntry>, val total: Long,
)
