package com.lannodor.nas.data

/** Request body: copy [paths] into the [dest] folder. */
@kotlinx.serialization.Serializable
data class CopyBody(val paths: List<String>, val dest: String)
