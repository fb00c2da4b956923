/*
 * Serializable record of a measured transfer: byte count, elapsed milliseconds and rate.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class SpeedResult(val bytes: Long, val ms: Long, val mbps: Double)
