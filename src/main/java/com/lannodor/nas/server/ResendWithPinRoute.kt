/*
 * Calls nearby's resendWithPin for the id path parameter with the posted pin, then replies OK; a
 * null pin is sent as an empty string.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.LoginBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun resendWithPinRoute(s: ShelfServer, ctx: RoutingContext) {
    val b = ctx.call.receive<LoginBody>()
    s.nearby.resendWithPin(ctx.call.parameters["id"]!!, b.pin ?: "")
    ctx.call.respond(OkBody())
}
