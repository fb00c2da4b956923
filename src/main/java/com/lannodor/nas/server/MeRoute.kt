/*
 * Answers the call with the result of me(), adding no checks.
 */
package com.lannodor.nas.server

import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.meRoute(context: RoutingContext) {
    context.call.respond(me())
}
