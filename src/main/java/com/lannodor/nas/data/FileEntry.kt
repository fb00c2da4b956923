package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** One file or folder as listed to clients; [path] is relative to the share ("@id/..." for a location). */
@Serializable
data class FileEntry(
    val name: String,
    val path: String,
    val dir: Boolean,
    val size: Long = 0,
    val mtime: Long = 0,
    val mime: String? = null,
)
