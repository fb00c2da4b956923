package com.lannodor.nas.server

import com.lannodor.nas.data.SearchBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleSearch(context: RoutingContext) {
    // Only the literal "1" sets all; an absent or other value leaves it false.
    val result = files.search(
        query = q(context.call, "q"),
        all = q(context.call, "all") == "1",
        external = true,
    )
    context.call.respond(SearchBody(result))
}
