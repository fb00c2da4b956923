package com.lannodor.nas.server

import io.ktor.server.routing.RoutingContext

/** Serves a shared link on a second route. */
class ServeLinkAltRoute(private val server: ShelfServer) {
    suspend operator fun invoke(context: RoutingContext) {
        val call = context.call
        // This is the same server.serveLink call as ServeLinkRoute, so both routes answer
        // identically.
        server.serveLink(call)
    }
}
