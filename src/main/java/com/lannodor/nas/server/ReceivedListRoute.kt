/*
 * Responds with received items after a point, along with the store's unseen and pending values and
 * whether uploads must be asked first.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ReceivedBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun receivedListRoute(s: ShelfServer, ctx: RoutingContext) {
    val after = s.q(ctx.call, "after").toLongOrNull() ?: 0L
    // The limit is clamped to 1..200 and defaults to 100, so limit=500 gives 200 and limit=0 gives
    // 1.
    val limit = s.q(ctx.call, "limit").toIntOrNull()?.coerceIn(1, 200) ?: 100
    ctx.call.respond(
        ReceivedBody(
            items = s.received.since(after).take(limit),
            unseen = s.received.unseen(),
            pending = s.received.pending.value,
            askFirst = s.current?.askUploads ?: false,
        ),
    )
}
