/*
 * Pauses the job named by the id path parameter, then replies with OkBody; a missing id throws.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

internal suspend fun ShelfServer.pauseDownload(call: RoutingCall) {
    downloads.pause(call.parameters["id"]!!)
    call.respond(OkBody())
}
