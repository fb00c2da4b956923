/*
 * Sends the resolved file inline with no Content-Disposition header, so the client may display it
 * rather than save it.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondFile
import io.ktor.server.routing.RoutingContext

/**
 * Serve a single file inline (no download disposition).
 */
internal suspend fun RoutingContext.handleFile(server: ShelfServer) {
    val file = server.files.resolve(server.q(call, "path"), true)
    // Directories and missing paths both fail isFile, so both get a 404.
    if (file.isFile) call.respondFile(file)
    else {
        call.response.status(HttpStatusCode.NotFound)
        call.respond(ErrorBody("Not found"))
    }
}
