/*
 * Handles a peer registering itself: the LsInfo body and the caller's address go to discovery, and
 * an accepted peer gets this server's own description back.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.LsInfo
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** ip is never from the body. */
internal suspend fun ShelfServer.registerRoute(context: RoutingContext) {
    val info = context.call.receive<LsInfo>()
    if (discovery.onRegister(info, ip(context.call))) {
        context.call.respond(me())
        return
    }
    // A refusal from discovery gives 403.
    context.call.response.status(HttpStatusCode.Forbidden)
    context.call.respond(ErrorBody("Not visible"))
}
