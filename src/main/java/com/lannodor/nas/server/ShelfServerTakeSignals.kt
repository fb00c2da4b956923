/*
 * Replies to the caller with its own ip and the result of signals.take for that ip and the since
 * value.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.SignalsBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun ShelfServer.takeSignals(call: RoutingContext) {
    val ip = ip(call.call)
    // A missing or non-numeric since becomes 0.
    val since = q(call.call, "since").toLongOrNull() ?: 0L
    // The same ip value fills me and selects signals, so both refer to one caller.
    call.call.respond(SignalsBody(me = ip, signals = signals.take(ip, since)))
}
