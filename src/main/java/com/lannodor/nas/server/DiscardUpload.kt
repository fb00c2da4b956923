/*
 * Discards an upload by the id q returns for the call, then responds with OkBody.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.discardUpload(call: RoutingContext) {
    uploads.discard(q(call.call, "id"))
    call.call.respond(OkBody())
}
