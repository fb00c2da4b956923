package com.lannodor.nas.server

import com.lannodor.nas.data.ChatBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

/** Lists chat messages after the given id, flagging the caller's own ones. */
suspend fun ShelfServer.chatMessagesRoute(call: RoutingCall) {
    val me = callerId(call)
    val after = q(call, "after").toLongOrNull() ?: 0L
    call.respond(ChatBody(chat.since(after).map { it.copy(mine = it.device == me) }))
}
