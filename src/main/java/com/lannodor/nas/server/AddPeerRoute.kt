package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.NearbyAddBody
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/**
 * Probes an address and responds with the peer that answered there, or 404 if none did.
 */
suspend fun RoutingContext.addPeerRoute(server: ShelfServer) {
    val body = call.receive<NearbyAddBody>()
    val peer = server.discovery.probe(body.address)
    // probe gives null when nothing answers.
    if (peer != null) {
        call.respond(peer)
    } else {
        // Status is set before respond so the error body goes out as 404, not 200.
        call.response.status(HttpStatusCode.NotFound)
        call.respond(ErrorBody("No Shelf or LocalSend device answered at ${body.address}"))
    }
}
