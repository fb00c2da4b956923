package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/** Public view of an account (no password material). */
@Serializable
data class UserInfo(
    val name: String,
    val role: String,
    val created: Long = 0,
)
