package com.lannodor.nas.server

import com.lannodor.nas.data.PeersBody
import io.ktor.server.routing.RoutingContext
import io.ktor.server.response.respond

/**
 * Refreshes discovery, then responds with the recently seen peers.
 */
suspend fun RoutingContext.peersRoute(server: ShelfServer) {
    // Order matters: recent() is read only after refresh() has returned.
    server.discovery.refresh()
    call.respond(PeersBody(server.discovery.recent()))
}
