/*
 * Creates a drop from the posted paths after passing them to the gate; a blank or missing target
 * becomes "all", and the sender is "browser" when no session is attached.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.NewDropBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun createDropRoute(s: ShelfServer, ctx: RoutingContext) {
    val b = ctx.call.receive<NewDropBody>()
    s.gate(*b.paths.toTypedArray())
    val who = ctx.call.attributes.getOrNull(s.SessionKey)?.user ?: "browser"
    ctx.call.respond(s.drops.create(b.paths, b.to?.ifBlank { null } ?: "all", who, b.note))
}
