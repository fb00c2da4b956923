/*
 * Serializable pairing of a path with the FileEntry items listed under it.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class FileListing(
    val path: String,
    val items: List<FileEntry>,
)
