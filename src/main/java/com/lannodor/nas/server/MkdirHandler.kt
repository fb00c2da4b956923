/*
 * Decodes a mkdir request, gates only body.path, then responds with whatever files.mkdir returns.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.MkdirBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class MkdirHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val body = context.call.receive<MkdirBody>()
        // The name is not passed to gate.
        server.gate(body.path)
        context.call.respond(server.files.mkdir(body.path, body.name))
    }
}
