package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** A device as LocalSend v2 describes itself (multicast announce, /info, /register). */
@Serializable
data class LsInfo(
    val alias: String,
    val version: String = "2.0",
    val deviceModel: String? = null,
    val deviceType: String? = null,
    val fingerprint: String,
    val port: Int = 53317,
    val protocol: String = "http",
    val download: Boolean = false,
    // Only the multicast message carries it; null leaves it out of HTTP bodies.
    val announce: Boolean? = null,
)
