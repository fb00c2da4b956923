/*
 * Responds with this host's own entry, stamped as seen now, ahead of devices.recent().
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.Device
import com.lannodor.nas.data.DevicesBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

suspend fun ShelfServer.devicesRoute(call: RoutingCall) {
    val host = urls().firstOrNull()?.removePrefix("http://")?.substringBeforeLast(':') ?: ""
    val self = Device(id = "host", name = deviceName, kind = "phone", ip = host, host = true, seen = System.currentTimeMillis())
    call.respond(DevicesBody(listOf(self) + devices.recent()))
}
