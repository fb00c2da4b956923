/*
 * Serializable storage snapshot: total and free sizes plus a root string.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class DiagStorage(val total: Long, val free: Long, val root: String)
