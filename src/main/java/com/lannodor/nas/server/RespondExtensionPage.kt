package com.lannodor.nas.server

import io.ktor.http.ContentType
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext

/** Responds with [ShelfServer.EXTENSION_PAGE] as HTML. */
internal suspend fun respondExtensionPage(call: RoutingContext) {
    // call.call is the ApplicationCall that this RoutingContext wraps.
    call.call.respondText(ShelfServer.EXTENSION_PAGE, ContentType.Text.Html)
}
