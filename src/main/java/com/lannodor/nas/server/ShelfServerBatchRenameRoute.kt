/*
 * Reads a batch rename body, checks all of its paths with gate, then returns the items
 * files.batchRename produces from those paths, the pattern and the start.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.BatchRenameBody
import com.lannodor.nas.data.ItemsBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleBatchRename(context: RoutingContext) {
    val body = context.call.receive<BatchRenameBody>()
    gate(*body.paths.toTypedArray())
    context.call.respond(ItemsBody(files.batchRename(body.paths, body.pattern, body.start)))
}
