/*
 * Holds one diagnostics report as nested section objects plus crash, warning and error totals and
 * log lines.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/**
 * No property has a default, so each key is required when decoding.
 */
@Serializable
data class DiagBody(
    val version: String,
    val uptime: Long,
    val server: DiagServer,
    val storage: DiagStorage,
    val memory: DiagMemory,
    val counts: DiagCounts,
    val network: DiagNetwork,
    val crashes: Int,
    val warnings: Int,
    val errors: Int,
    val log: List<String>
)
