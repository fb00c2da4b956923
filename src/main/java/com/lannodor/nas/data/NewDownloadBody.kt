/*
 * Serializable download body needing only url; other fields default to null.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NewDownloadBody(
    val url: String,
    val name: String? = null,
    val dest: String? = null,
    val connections: Int? = null,
)
