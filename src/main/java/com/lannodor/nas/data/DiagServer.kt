/*
 * Serializable snapshot of server ports, enabled services, visibility and certificate details.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from decoded input.
 */
@Serializable
data class DiagServer(
    val port: Int,
    val https: Boolean,
    val httpsPort: Int,
    val ftp: Boolean,
    val ftpPort: Int,
    val mdns: Boolean,
    val discovery: Boolean,
    val visibility: String,
    val tlsConnections: Int = 0,
    val certNames: List<String> = emptyList(),
    val certFingerprint: String? = null,
)
