/*
 * Login payload where every field defaults to null, so callers set only the credentials they use.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class LoginBody(
    val user: String? = null,
    val password: String? = null,
    val pin: String? = null,
    val token: String? = null,
)
