/*
 * Posts a chat message and echoes it back flagged as the caller's own.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.MessageBody
import com.lannodor.nas.data.NewChatBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

suspend fun ShelfServer.postChatRoute(call: RoutingCall) {
    val body = call.receive<NewChatBody>()
    val session = call.attributes.getOrNull(SessionKey)
    val ipNow = ip(call)
    // Name order: a non-guest session user, then the trimmed non-blank from field, then the device
    // name for this IP, then Guest.
    val displayName = session?.user?.takeIf { it != "guest" }
        ?: body.from?.trim()?.takeIf { it.isNotEmpty() }
        ?: devices.devices.value[ipNow]?.name
        ?: "Guest"
    val msg = chat.post(displayName, callerId(call), body.text).copy(mine = true)
    call.respond(MessageBody(msg))
}
