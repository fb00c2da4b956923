package com.lannodor.nas.server

import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** Report the current status of an upload. */
internal suspend fun ShelfServer.uploadStatus(call: RoutingContext) =
    call.call.respond(uploads.status(q(call.call, "id")))
