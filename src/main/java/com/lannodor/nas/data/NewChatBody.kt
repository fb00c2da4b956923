/*
 * Serializable chat body: text is required, and from defaults to null when omitted.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable
data class NewChatBody(val text: String, val from: String? = null)
