/*
 * Answers every request routed here with a 303 See Other to the site root, so the client follows
 * up with a GET to /.
 */
package com.lannodor.nas.server

import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

class RedirectHomeHandler {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        // Location has to be set before respond, because respond sends the headers.
        call.response.header(HttpHeaders.Location, "/")
        call.respond(HttpStatusCode.SeeOther)
    }
}
