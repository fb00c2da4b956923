package com.lannodor.nas.data

import kotlinx.serialization.Serializable

// ── JSON models ───────────────────────────────────────────────────────────────

@Serializable
data class Peer(
    val id: String,
    val alias: String,
    val ip: String,
    val port: Int,
    val type: String,
    val model: String,
    val protocol: String = "http",
    val seen: Long,
    val app: String = "localsend",
    val trusted: Boolean = false
)
