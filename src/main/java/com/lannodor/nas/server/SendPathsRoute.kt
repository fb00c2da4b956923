package com.lannodor.nas.server

import com.lannodor.nas.data.NearbySendBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/**
 * Sends the given archive paths to the given peers, after passing them through the gate.
 */
suspend fun RoutingContext.sendPathsRoute(server: ShelfServer) {
    val body = call.receive<NearbySendBody>()
    // Every path is gated before any send; if the gate throws, nothing is sent.
    server.gate(*body.paths.toTypedArray())
    server.nearby.sendPaths(body.peers, body.paths)
    call.respond(OkBody())
}
