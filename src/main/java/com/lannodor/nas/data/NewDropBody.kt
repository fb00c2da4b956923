/*
 * Serializable body listing paths, with to and note defaulting to null.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NewDropBody(val paths: List<String>, val to: String? = null, val note: String? = null)
