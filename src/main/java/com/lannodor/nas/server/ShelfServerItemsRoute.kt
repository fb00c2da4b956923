/*
 * Returns files.largest with external = true, limited by the limit query.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ItemsBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleItems(context: RoutingContext) {
    // A missing or non-numeric limit gives 50, and the result is then clamped, so 0 becomes 1 and
    // 500 becomes 200.
    val limit = (q(context.call, "limit").toIntOrNull() ?: 50).coerceIn(1, 200)
    context.call.respond(ItemsBody(files.largest(limit, external = true)))
}
