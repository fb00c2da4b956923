/*
 * Serializable session record with no default values, so decoding needs every field, including
 * current.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(val id: String, val user: String, val role: String, val ip: String, val device: String, val created: Long, val seen: Long, val current: Boolean)
