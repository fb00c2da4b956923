/*
 * Wraps one ChatMessage in a kotlinx.serialization object, serialized under the field "message".
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class MessageBody(val message: ChatMessage)
