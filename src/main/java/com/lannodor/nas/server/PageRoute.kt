package com.lannodor.nas.server

import io.ktor.http.ContentType
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

/** Serves the Shelf web client page as HTML. */
class PageRoute(private val server: ShelfServer) {
    /**
     * Sends the server.page bytes unchanged, typed as text/html, for every request routed here.
     */
    suspend operator fun invoke(context: RoutingContext) {
        val call = context.call
        // The Shelf web client (HTML)
        call.respondBytes(server.page, ContentType.Text.Html)
    }
}
