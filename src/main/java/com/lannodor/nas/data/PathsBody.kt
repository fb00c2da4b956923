package com.lannodor.nas.data

import kotlinx.serialization.Serializable

// Request body carrying a list of paths
@Serializable
data class PathsBody(
    val paths: List<String>
)
