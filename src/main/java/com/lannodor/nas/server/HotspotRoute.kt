/*
 * Handles a hotspot switch request. It decodes the body and applies it on the main thread. It then
 * pauses 1.5 seconds and replies with the refreshed hotspot state.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.HotspotBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** 在主线程开关热点,等待 1.5 秒后刷新并返回热点状态 */
internal suspend fun handleHotspot(context: RoutingContext, s: ShelfServer) {
    val body = context.call.receive<HotspotBody>()
    withContext(Dispatchers.Main) { applyHotspotBody(body, s) }
    delay(1500)
    // The state is refreshed after the pause, so the reply is read then and not from before the
    // switch.
    s.hotspot.refresh()
    context.call.respond(s.hotspot.state.value)
}
