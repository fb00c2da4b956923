/*
 * Serializable payload with a required saved count; other fields default to empty, null or false.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class SavedBody(
    val saved: Int,
    val paths: List<String> = emptyList(),
    val path: String? = null,
    val pending: Boolean = false,
    val pendingId: String? = null,
)
