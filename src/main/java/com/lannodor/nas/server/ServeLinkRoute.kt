/*
 * Unwraps the routing context and hands the call to the server's serveLink.
 */
package com.lannodor.nas.server

import io.ktor.server.routing.RoutingContext

/** Serves a shared link. */
class ServeLinkRoute(private val server: ShelfServer) {
    suspend operator fun invoke(context: RoutingContext) {
        val call = context.call
        server.serveLink(call)
    }
}
