/*
 * Serializable wrapper holding a single boolean on flag, with no default.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class HotspotBody(val on: Boolean)
