/*
 * Serializable pair of Long values: an amount used and its maximum, both stored as given.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DiagMemory(val used: Long, val max: Long)
