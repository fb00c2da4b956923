/*
 * Passes the id route parameter to revokeByPrefix as a prefix to match sessions, then replies OK.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun revokeSessionRoute(server: ShelfServer, ctx: RoutingContext) {
    server.auth.revokeByPrefix(ctx.call.parameters["id"]!!)
    ctx.call.respond(OkBody())
}
