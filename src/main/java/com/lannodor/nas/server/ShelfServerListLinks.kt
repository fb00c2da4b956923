package com.lannodor.nas.server

import com.lannodor.nas.data.LinksBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun ShelfServer.listLinks(call: RoutingContext) {
    // With no known server URL, base falls back to localhost on this port.
    call.call.respond(
        LinksBody(
            links = links.active(),
            base = urls().firstOrNull() ?: "http://localhost:$port",
        ),
    )
}
