/*
 * Handles a request to create a share link: reads the body, passes its path to gate, and answers
 * with what links.create returns.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.NewLinkBody
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun ShelfServer.createLink(call: RoutingContext) {
    val body = call.call.receive<NewLinkBody>()
    gate(body.path)
    val file = files.resolve(body.path)
    // A missing file ends the request with 404 and an error body, so no link is created.
    if (!file.exists()) {
        call.call.respond(HttpStatusCode.NotFound, ErrorBody("Not found"))
        return
    }
    call.call.respond(
        links.create(body.path, file.name, body.hours, body.maxDownloads),
    )
}
