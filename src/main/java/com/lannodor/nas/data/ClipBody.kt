package com.lannodor.nas.data

/** Request body carrying text for the clipboard. */
@kotlinx.serialization.Serializable
data class ClipBody(val text: String)
