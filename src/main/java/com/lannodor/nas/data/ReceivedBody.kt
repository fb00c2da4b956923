/*
 * Serializable payload of received items; when other fields are missing from the input, they
 * decode to 0, "Inbox", an empty list and false.
 */
package com.lannodor.nas.data

import kotlinx.serialization.Serializable

@Serializable data class ReceivedBody(
    val items: List<ReceivedItem>,
    val unseen: Int = 0,
    val inbox: String = "Inbox",
    val pending: List<PendingUpload> = emptyList(),
    val askFirst: Boolean = false,
)
