/*
 * Reads a PathsBody from the request, passes all its paths to server.gate, deletes them in one
 * files.delete call, then responds with OkBody.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import com.lannodor.nas.data.PathsBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** Delete one or more paths. */
internal suspend fun RoutingContext.handleDelete(server: ShelfServer) {
    val body = call.receive<PathsBody>()
    server.gate(*body.paths.toTypedArray())
    server.files.delete(body.paths)
    call.respond(OkBody())
}
