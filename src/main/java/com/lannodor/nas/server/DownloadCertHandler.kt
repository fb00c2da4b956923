/*
 * Sends the bytes in server.certs.der as a download named shelf.crt with an X.509 CA certificate
 * media type; when they are null it answers 404 with an ErrorBody saying HTTPS is off.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

class DownloadCertHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        val der = server.certs.der
        if (der != null) {
            // The attachment disposition makes browsers save the file rather than show it; it must
            // be set before respondBytes, which sends the headers.
            call.response.header(HttpHeaders.ContentDisposition, "attachment; filename=\"shelf.crt\"")
            call.respondBytes(der, ContentType.parse("application/x-x509-ca-cert"))
        } else call.respond(HttpStatusCode.NotFound, ErrorBody("HTTPS is off"))
    }
}
