/*
 * Serializable hotspot status; only on is required, every other field defaults to null.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class HotspotInfo(
    val on: Boolean,
    val ssid: String? = null,
    val password: String? = null,
    val ip: String? = null,
    val url: String? = null,
    val error: String? = null,
)
