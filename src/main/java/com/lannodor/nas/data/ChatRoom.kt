package com.lannodor.nas.data

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** A persisted, single-room chat: plain JSON in [file] plus an in-memory cache with a live StateFlow. */
class ChatRoom(private val file: File) {
    /**
     * Declared before _messages because load() runs during construction and reads json.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val _messages = MutableStateFlow(load())
    val messages: StateFlow<List<ChatMessage>> = _messages

    /** Local-only unread boundary, kept in memory and not persisted. */
    private val _lastRead = MutableStateFlow(System.currentTimeMillis())
    val lastRead: StateFlow<Long> = _lastRead

    /**
     * A missing, unreadable or malformed file yields an empty history, and the next persist()
     * overwrites it.
     */
    private fun load(): List<ChatMessage> = runCatching {
        if (file.exists()) json.decodeFromString(ListSerializer(ChatMessage.serializer()), file.readText()) else emptyList()
    }.getOrDefault(emptyList())

    /**
     * Write failures are swallowed, so the in-memory list stays current even if the file lags
     * behind.
     */
    private fun persist() = runCatching {
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(ListSerializer(ChatMessage.serializer()), _messages.value))
    }

    /** Delete the whole history and persist the now-empty list. */
    fun clear() { _messages.value = emptyList(); persist() }

    /** Mark every currently-known message as read by this device's local clock. */
    fun markRead() { _lastRead.value = System.currentTimeMillis() }

    /** Append [text]; keep at most the latest 500 and persist. */
    fun post(from: String, device: String, text: String): ChatMessage {
        // Trimming comes before the cap, so surrounding whitespace never uses up the 4000
        // characters.
        val body = text.trim().take(4000)
        // Whitespace-only text throws IllegalArgumentException, and nothing is stored.
        require(body.isNotEmpty()) { "Empty message" }
        val msg = ChatMessage(
            id = UUID.randomUUID().toString().take(8),
            from = from.take(40).ifBlank { "Someone" },
            device = device,
            text = body,
            ts = System.currentTimeMillis(),
        )
        // Appending message 501 drops the oldest, so the history never exceeds 500.
        _messages.update { (it + msg).takeLast(500) }
        persist()
        return msg
    }

    /** Messages newer than [ts], newest last, bounded to [limit]. */
    fun since(ts: Long, limit: Int = 200): List<ChatMessage> =
        if (ts <= 0L) _messages.value.takeLast(limit) else _messages.value.filter { it.ts > ts }.takeLast(limit)
}
