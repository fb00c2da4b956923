package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** Account record with its salt and credential hash. */
@Serializable
data class UserRecord(
    val name: String,
    val role: String,
    val salt: String,
    val hash: String,
    val created: Long,
)
