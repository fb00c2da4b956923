/*
 * Reads a new-user body, creates the account through server.auth with the role converted by
 * Role.of, then replies OK.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.NewUserBody
import com.lannodor.nas.data.OkBody
import com.lannodor.nas.data.Role
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun addUserRoute(server: ShelfServer, ctx: RoutingContext) {
    val body = ctx.call.receive<NewUserBody>()
    // The name, password and role all come from the body.
    server.auth.addUser(body.name, body.password, Role.of(body.role))
    ctx.call.respond(OkBody())
}
