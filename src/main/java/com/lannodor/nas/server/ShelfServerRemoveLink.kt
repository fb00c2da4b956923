/*
 * Removes the link named by the route's token parameter and replies with an OK body.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun ShelfServer.removeLink(call: RoutingContext) {
    val token = call.call.parameters["token"]!!
    links.remove(token)
    call.call.respond(OkBody())
}
