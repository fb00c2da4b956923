/*
 * Serializable result carrying a session id string and a string-to-string files map.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class LsPrepareResult(
    val sessionId: String,
    val files: Map<String, String>,
)
