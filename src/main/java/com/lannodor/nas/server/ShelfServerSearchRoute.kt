package com.lannodor.nas.server

import com.lannodor.nas.data.SearchBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleSearch(context: RoutingContext) {
    // Only the literal "1" sets allowFolders; an absent or other value leaves it false.
    val result = files.search(
        query = q(context.call, "q"),
        allowFolders = q(context.call, "all") == "1",
        includeHidden = true,
    )
    context.call.respond(SearchBody(result))
}
