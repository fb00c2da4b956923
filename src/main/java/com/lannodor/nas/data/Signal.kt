/*
 * Serializable record of one signal: sequence number, sender, recipient, payload and timestamp.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class Signal(val seq: Long, val from: String, val to: String, val data: String, val ts: Long)
