package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** Extract the archive at [path] into the folder [dest]. */
@Serializable
data class ExtractBody(val path: String, val dest: String)
