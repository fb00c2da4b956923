/*
 * Describes one share link: token, path, name and creation time, with optional expiry and download
 * limit.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class ShareLink(
    val token: String,
    val path: String,
    val name: String,
    val created: Long,
    val expires: Long? = null,
    val maxDownloads: Int? = null,
    val downloads: Int = 0
)
