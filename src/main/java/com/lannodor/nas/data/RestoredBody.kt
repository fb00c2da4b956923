/*
 * Serializable payload listing restored strings; ok defaults to true when absent from input.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class RestoredBody(val ok: Boolean = true, val restored: List<String>)
