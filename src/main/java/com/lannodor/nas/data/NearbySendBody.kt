/*
 * Holds two string lists, peers and paths, encoded through kotlinx.serialization.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NearbySendBody(val peers: List<String>, val paths: List<String>)
