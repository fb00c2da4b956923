/*
 * Serializable body with one ok flag that defaults to true.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class OkBody(val ok: Boolean = true)
