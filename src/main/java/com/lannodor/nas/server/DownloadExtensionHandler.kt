/*
 * Sends server.extensionZip as a zip download named shelf-connect-extension.zip, or a 404 with an
 * ErrorBody reading Not bundled when that property is null.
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

class DownloadExtensionHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        // Reading the property once into a local lets the null check smart-cast, and the same
        // array is checked and sent.
        val z = server.extensionZip
        if (z != null) {
            call.response.header(HttpHeaders.ContentDisposition, "attachment; filename=\"shelf-connect-extension.zip\"")
            call.respondBytes(z, ContentType.Application.Zip)
        } else call.respond(HttpStatusCode.NotFound, ErrorBody("Not bundled"))
    }
}
