package com.lannodor.nas.server

import com.lannodor.nas.data.TransfersBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/**
 * Responds with the current transfer list, newest first.
 */
suspend fun RoutingContext.transfersRoute(server: ShelfServer) {
    // Reads .value once and sorts a new list; the stored order is unchanged.
    val transfers = server.nearby.transfers.value.sortedByDescending { it.created }
    call.respond(TransfersBody(transfers))
}
