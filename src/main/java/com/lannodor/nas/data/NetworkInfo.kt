/*
 * Holds a network connection snapshot as a serializable value, with every field defaulting to null
 * or an empty list.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

/**
 * The defaults let decoding succeed when the input omits any of these fields.
 */
@Serializable
data class NetworkInfo(
    val ssid: String? = null,
    val ip: String? = null,
    val gateway: String? = null,
    val dns: List<String> = emptyList(),
    val linkMbps: Int? = null,
    val rssi: Int? = null,
    val freqMhz: Int? = null,
    val interfaces: List<Iface> = emptyList(),
    val hotspot: HotspotInfo? = null,
    val mdns: MdnsInfo? = null,
    val urls: List<String> = emptyList(),
)
