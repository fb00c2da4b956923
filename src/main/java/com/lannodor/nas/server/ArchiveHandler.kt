/*
 * Decodes an archive request, gates its paths, then responds with what files.archive builds from
 * the sources, destination and name.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ArchiveBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class ArchiveHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val body = context.call.receive<ArchiveBody>()
        // The destination is appended to the sources, so one vararg gate call sees every path
        // before archiving starts.
        server.gate(*(body.paths + body.dest).toTypedArray())
        context.call.respond(server.files.archive(body.paths, body.dest, body.name))
    }
}
