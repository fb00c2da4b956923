/*
 * Serializable body with a nullable UserInfo and a required, non-null access string.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class MeBody(val user: UserInfo?, val access: String)
