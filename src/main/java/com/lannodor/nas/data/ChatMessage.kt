package com.lannodor.nas.data

import kotlinx.serialization.Serializable

// --- chat ------------------------------------------------------------------

@Serializable data class ChatMessage(val id: String, val from: String, val device: String, val text: String, val ts: Long, val mine: Boolean = false)
