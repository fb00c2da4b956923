/*
 * Carries a single address string as a kotlinx.serialization object, field "address".
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class NearbyAddBody(
    val address: String,
)
