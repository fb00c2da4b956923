/*
 * Serializable record holding a name, an IP string and a kind.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class Iface(
    val name: String,
    val ip: String,
    val kind: String,
)
