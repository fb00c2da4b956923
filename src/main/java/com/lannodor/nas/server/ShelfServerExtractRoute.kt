/*
 * Reads an ExtractBody, passes both the archive path and the destination to server.gate, and
 * responds with whatever files.extract returns.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ExtractBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** Extract an archive into the given destination. */
internal suspend fun RoutingContext.handleExtract(server: ShelfServer) {
    val body = call.receive<ExtractBody>()
    server.gate(body.path, body.dest)
    call.respond(server.files.extract(body.path, body.dest))
}
