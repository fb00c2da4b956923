/*
 * Holds one session's id, user, role, IP, device and two Long timestamps.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/**
 * Serialized field names come from the property names.
 */
@Serializable
data class SessionRecord(
    val id: String,
    val user: String,
    val role: String,
    val ip: String,
    val device: String,
    val created: Long,
    val seen: Long,
)
