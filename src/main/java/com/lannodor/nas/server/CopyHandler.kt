/*
 * Decodes a copy request, gates every source and the destination, copies them, then answers with a
 * fixed OkBody because the copy result is not sent.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.CopyBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal class CopyHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val body = context.call.receive<CopyBody>()
        // Gate runs before the copy, so if it throws, nothing is copied.
        server.gate(*(body.paths + body.dest).toTypedArray())
        server.files.copy(body.paths, body.dest)
        context.call.respond(OkBody())
    }
}
