/*
 * Request body with a single trust flag; a missing field deserializes as false.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class AcceptBody(
    val trust: Boolean = false,
)
