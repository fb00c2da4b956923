/*
 * Serializable wrapper that holds a list of ChatMessage entries as one body.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class ChatBody(val messages: List<ChatMessage>)
