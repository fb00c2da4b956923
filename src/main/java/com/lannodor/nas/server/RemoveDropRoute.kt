/*
 * Removes the drop named by the id path parameter, then replies with an OK body.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun removeDropRoute(s: ShelfServer, ctx: RoutingContext) {
    s.drops.remove(ctx.call.parameters["id"]!!)
    ctx.call.respond(OkBody())
}
