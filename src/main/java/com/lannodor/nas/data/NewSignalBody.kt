/*
 * Serializable body with two required strings, a recipient in to and its data.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NewSignalBody(val to: String, val data: String)
