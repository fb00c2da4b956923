/*
 * Sends server.page as HTML with the default 200 status and no extra headers, whatever the
 * request.
 */
package com.lannodor.nas.server

import io.ktor.http.ContentType
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

class ServePageHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        call.respondBytes(server.page, ContentType.Text.Html)
    }
}
