/*
 * Serializable body with a required name and password; role falls back to "full" when omitted.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NewUserBody(val name: String, val password: String, val role: String = "full")
