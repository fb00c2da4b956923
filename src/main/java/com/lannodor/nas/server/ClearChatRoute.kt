/*
 * Empties the chat history for every client and answers with an OK body.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

suspend fun ShelfServer.clearChatRoute(call: RoutingCall) {
    chat.clear()
    call.respond(OkBody())
}
