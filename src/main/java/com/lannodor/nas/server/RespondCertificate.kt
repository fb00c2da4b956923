package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext

/** Serves the server's certificate as PEM, or a 404 error body when HTTPS is off. */
internal suspend fun respondCertificate(call: RoutingContext, server: ShelfServer) {
    val pem = server.certs.pem
    // A null pem gets a 404 with an ErrorBody, never an empty PEM response.
    if (pem != null) call.call.respondText(pem, ContentType.parse("application/x-pem-file"))
    else call.call.respond(HttpStatusCode.NotFound, ErrorBody("HTTPS is off"))
}
