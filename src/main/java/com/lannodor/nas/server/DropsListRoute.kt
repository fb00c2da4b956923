/*
 * Responds with drops since the after query, filtered by the first 12 characters of the caller's
 * session id.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.DropsBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun dropsListRoute(s: ShelfServer, ctx: RoutingContext) {
    val me = s.sessionOf(ctx.call)?.id?.take(12)
    // An absent or non-numeric after falls back to 0.
    val after = s.q(ctx.call, "after").toLongOrNull() ?: 0L
    ctx.call.respond(DropsBody(s.drops.since(after, me.orEmpty())))
}
