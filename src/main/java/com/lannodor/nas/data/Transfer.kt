/*
 * Serializable record of one transfer with a peer; done, error and paths take defaults when
 * absent, and created defaults to the current epoch milliseconds when the object is built.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class Transfer(
    val id: String,
    val peer: String,
    val peerAlias: String,
    val direction: String,
    val files: Int,
    val names: List<String>,
    val total: Long,
    val done: Long = 0,
    val state: String,
    val error: String? = null,
    val created: Long = System.currentTimeMillis(),
    val paths: List<String>? = null,
)
