/*
 * Replies with the file layer's location infos, asked for with true, plus its external locations.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.LocationsBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

suspend fun locationsRoute(server: ShelfServer, ctx: RoutingContext) {
    ctx.call.respond(
        LocationsBody(server.files.locationInfos(true), server.files.externalLocations)
    )
}
