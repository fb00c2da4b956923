/*
 * Serializable payload that carries a list of locations together with an external flag.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class LocationsBody(
    val locations: List<LocationInfo>,
    val external: Boolean,
)
