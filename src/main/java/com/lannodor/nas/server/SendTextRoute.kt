/*
 * Decodes the request body, hands its peers and text straight to nearby sending without calling
 * the gate, then acknowledges with an OK body.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.NearbyMessageBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** Sends the given text to the given peers. */
suspend fun RoutingContext.sendTextRoute(server: ShelfServer) {
    val body = call.receive<NearbyMessageBody>()
    server.nearby.sendText(body.peers, body.text)
    // Reached only after sendText returns without throwing.
    call.respond(OkBody())
}
