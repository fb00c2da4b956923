package com.lannodor.nas.data

import kotlinx.serialization.Serializable

// A device seen by the registry, keyed by the IP it called from.
@Serializable
data class Device(
    val id: String,        // the device's IP
    val name: String,      // "iPhone", "Mac", …
    val kind: String,      // "phone" | "laptop"
    val ip: String,
    val host: Boolean = false,
    val seen: Long,        // epoch ms of the device's last touch
)
