/*
 * Serves server.sw as JavaScript for a service worker, or a 404 with an ErrorBody when it is null.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

class ServeWorkerHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        val w = server.sw
        if (w != null) {
            // Without this header a browser limits the worker's scope to the script's own path;
            // the value / lets it control the whole site.
            call.response.header("Service-Worker-Allowed", "/")
            call.respondBytes(w, ContentType.parse("application/javascript"))
        } else call.respond(HttpStatusCode.NotFound, ErrorBody("No worker"))
    }
}
