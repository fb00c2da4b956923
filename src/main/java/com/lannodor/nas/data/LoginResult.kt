/*
 * Serializable login response that pairs a required token with the user's info.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginResult(
    val token: String,
    val user: UserInfo
)
