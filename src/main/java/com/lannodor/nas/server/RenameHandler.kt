/*
 * Decodes a rename request, gates only body.path, then responds with whatever files.rename
 * returns.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.RenameBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class RenameHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val body = context.call.receive<RenameBody>()
        // The new name is not passed to gate.
        server.gate(body.path)
        context.call.respond(server.files.rename(body.path, body.name))
    }
}
