/*
 * Describes one download as serializable data: source, target, byte progress, speed, state,
 * optional error and segments.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/**
 * A new job defaults to size -1, zero bytes done, state queued, connections 1 and wanted 4.
 */
@Serializable
data class DownloadJob(
    val id: String,
    val url: String,
    val name: String,
    val dest: String,
    val size: Long = -1L,
    val done: Long = 0L,
    val speed: Long = 0L,
    val state: String = "queued",
    val error: String? = null,
    val created: Long = System.currentTimeMillis(), // epoch ms
    val connections: Int = 1,
    val wanted: Int = 4,
    val segments: List<Segment> = emptyList(),
)
