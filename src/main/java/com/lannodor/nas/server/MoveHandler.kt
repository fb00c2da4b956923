/*
 * Decodes a move request, gates every source and the destination, moves them, then answers with a
 * fixed OkBody because the move result is not sent.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.MoveBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class MoveHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val body = context.call.receive<MoveBody>()
        // Gate runs before the move, so if it throws, no file is moved.
        server.gate(*(body.paths + body.dest).toTypedArray())
        server.files.move(body.paths, body.dest)
        context.call.respond(OkBody())
    }
}
