package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** One file of a LocalSend v2 offer; a text message travels as [preview]. */
@Serializable
data class LsFile(
    val id: String,
    val fileName: String,
    val size: Long,
    val fileType: String,
    val sha256: String? = null,
    val preview: String? = null,
)
