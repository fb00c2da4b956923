/*
 * Relays a signal and acknowledges it with an OK body; the sender comes from ip on the incoming
 * call, not from the request body.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.NewSignalBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun ShelfServer.postSignal(call: RoutingContext) {
    val body = call.call.receive<NewSignalBody>()
    signals.post(from = ip(call.call), to = body.to, data = body.data)
    call.call.respond(OkBody())
}
