/*
 * Replaces the shared clipboard with the posted text and confirms with an OK body.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ClipBody
import com.lannodor.nas.data.OkBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

suspend fun ShelfServer.setClipRoute(call: RoutingCall) {
    devices.setClip(call.receive<ClipBody>().text)
    call.respond(OkBody())
}
