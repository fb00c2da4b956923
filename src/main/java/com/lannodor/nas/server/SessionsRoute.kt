/*
 * Replies with the session infos from server.auth, given the caller's own session id, or null when
 * sessionOf finds none.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.SessionsBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun sessionsRoute(server: ShelfServer, ctx: RoutingContext) {
    ctx.call.respond(
        SessionsBody(server.auth.sessionInfos(server.sessionOf(ctx.call)?.id))
    )
}
