/*
 * Updates the user named by the route's name parameter with a password and optional role from the
 * body, then replies OK.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.EditUserBody
import com.lannodor.nas.data.OkBody
import com.lannodor.nas.data.Role
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun editUserRoute(server: ShelfServer, ctx: RoutingContext) {
    val body = ctx.call.receive<EditUserBody>()
    // Role.of runs only when the body has a role; otherwise null is passed.
    server.auth.editUser(ctx.call.parameters["name"]!!, body.password, body.role?.let { Role.of(it) })
    ctx.call.respond(OkBody())
}
