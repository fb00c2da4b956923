/*
 * Holds a server's reported status as one serializable record: its name, version, storage totals,
 * URLs, access and security settings, and optional user, hotspot and nearby details.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/**
 * Decoding needs the first seven fields; any later field that is missing takes its default, such
 * as four connections or open access.
 */
@Serializable
data class ServerInfo(
    val name: String,
    val version: String,
    val device: String,
    val urls: List<String>,
    val total: Long,
    val free: Long,
    val pinRequired: Boolean,
    val access: String = "open",
    val authed: Boolean = true,
    val user: UserInfo? = null,
    val mdns: String? = null,
    val hotspot: HotspotInfo? = null,
    val features: List<String> = emptyList(),
    val connections: Int = 4,
    val hasUsers: Boolean = true,
    val locations: Boolean = false,
    val dav: String? = null,
    val me: String? = null,
    val ftp: String? = null,
    val nearby: NearbyStatus? = null,
    val https: String? = null,
    val secure: Boolean = false,
    val cert: String? = null,
    val uptime: Long = 0,
    val pro: Boolean = false,
)
