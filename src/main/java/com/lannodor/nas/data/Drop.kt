package com.lannodor.nas.data

import kotlinx.serialization.Serializable

// A set of files offered by one device ("from") to another ("to", or "all" for every device).

@Serializable
data class Drop(val id: String, val from: String, val to: String, val files: List<FileEntry>, val total: Long, val note: String? = null, val ts: Long)
