/*
 * Stores one upload chunk: takes id and index from the query, streams the request body into
 * uploads.chunk and responds with its result.
 */
package com.lannodor.nas.server

import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ShelfServer.uploadChunkRoute(context: RoutingContext) {
    val id = q(context.call, "id")
    // A missing or non-numeric index becomes null, so requireNotNull throws
    // IllegalArgumentException.
    val chunkIndex = q(context.call, "index").toIntOrNull()
    requireNotNull(chunkIndex) { "index?" }
    // The request body stream is read and closed on the IO dispatcher
    val chunkProgress = withContext(Dispatchers.IO) {
        context.call.receive<InputStream>().use { chunkInput ->
            uploads.chunk(id, chunkIndex, chunkInput)
        }
    }
    context.call.respond(chunkProgress)
}
