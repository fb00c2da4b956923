/*
 * Serializable pairing of a recipient name with its list of signals.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class SignalsBody(val me: String, val signals: List<Signal>)
