/*
 * Serializable diagnostic record of plain and HTTPS URL string lists plus a list of Iface entries.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DiagNetwork(
    val urls: List<String>,
    val https: List<String>,
    val interfaces: List<Iface>,
)
