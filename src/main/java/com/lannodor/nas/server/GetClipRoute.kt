/*
 * Returns the current shared clipboard text held in devices.clip.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ClipBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

suspend fun ShelfServer.getClipRoute(call: RoutingCall) = call.respond(ClipBody(devices.clip.value))
