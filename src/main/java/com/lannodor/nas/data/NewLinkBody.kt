/*
 * Serializable body holding a path, hours defaulting to 24.0, and an optional maxDownloads.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NewLinkBody(
    val path: String,
    val hours: Double? = 24.0,
    val maxDownloads: Int? = null,
)
