/*
 * Serializable details for one FileEntry; omitted optional fields decode as null, location as
 * "Shelf".
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class FileStat(
    val entry: FileEntry,
    val items: Int? = null,
    val bytes: Long? = null,
    val sha256: String? = null,
    val location: String = "Shelf",
)
