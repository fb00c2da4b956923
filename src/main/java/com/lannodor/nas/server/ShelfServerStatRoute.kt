/*
 * Returns files.stat for the path query after gate checks that path, and asks for a hash only when
 * the hash query is 1.
 */
package com.lannodor.nas.server

import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleStat(context: RoutingContext) {
    val path = q(context.call, "path")
    gate(path)
    // Only the literal "1" turns hash on.
    context.call.respond(
        files.stat(
            rel = path,
            hash = q(context.call, "hash") == "1",
        ),
    )
}
