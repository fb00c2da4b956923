/*
 * Holds a visibility string and a pin flag, encoded through kotlinx.serialization.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NearbyStatus(val visibility: String, val pin: Boolean)
