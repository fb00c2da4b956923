/*
 * Holds a list of peer strings and one text string, encoded through kotlinx.serialization.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NearbyMessageBody(val peers: List<String>, val text: String)
