/*
 * Serves a JPEG thumbnail for the path query parameter after passing that path through gate, and
 * answers 404 with an error body when none exists.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.thumbnailRoute(context: RoutingContext) {
    gate(q(context.call, "path"))
    val bytes = files.thumbnail(q(context.call, "path"))
    if (bytes == null) {
        val call = context.call
        call.response.status(HttpStatusCode.NotFound)
        call.respond(ErrorBody("No thumbnail"))
    } else {
        // max-age is in seconds, so clients may reuse the image for 24 hours.
        context.call.response.header("Cache-Control", "max-age=86400")
        context.call.respondBytes(bytes, ContentType.Image.JPEG)
    }
}
