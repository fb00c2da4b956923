/*
 * Removes the user named by the route's name parameter through server.auth, then replies OK.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun removeUserRoute(server: ShelfServer, ctx: RoutingContext) {
    server.auth.removeUser(ctx.call.parameters["name"]!!)
    ctx.call.respond(OkBody())
}
