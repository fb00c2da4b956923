/*
 * Lists entries under the path query parameter after server.gate checks it, with sort, order and
 * hidden-file options from the query.
 */
package com.lannodor.nas.server

import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun filesRoute(server: ShelfServer, ctx: RoutingContext) {
    val requestedPath = server.q(ctx.call, "path")
    // The gate check runs before any listing is built.
    server.gate(requestedPath)
    ctx.call.respond(
        server.files.list(
            requestedPath,
            server.q(ctx.call, "sort").ifBlank { "name" },
            server.q(ctx.call, "desc") == "1" || server.q(ctx.call, "desc") == "true",
            server.q(ctx.call, "hidden") == "1"
        )
    )
}
