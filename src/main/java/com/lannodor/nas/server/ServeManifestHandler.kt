/*
 * Sends server.manifest with the web app manifest media type, application/manifest+json, or a 404
 * with an ErrorBody when it is null.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

class ServeManifestHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        // Held in a local so the null check smart-casts and the same bytes are sent.
        val m = server.manifest
        if (m != null) call.respondBytes(m, ContentType.parse("application/manifest+json"))
        else call.respond(HttpStatusCode.NotFound, ErrorBody("No manifest"))
    }
}
