/*
 * Holds the counts section of a diagnostics report, one integer per tracked kind.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DiagCounts(
    val devices: Int,
    val sessions: Int,
    val users: Int,
    val downloads: Int,
    val transfers: Int,
    val links: Int,
    val drops: Int
)
