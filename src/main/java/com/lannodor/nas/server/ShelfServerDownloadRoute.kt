/*
 * Resolves the path query and picks a response by what it finds. A folder is zipped under its own
 * name, a file is sent as an attachment, and anything else gets a 404 with an ErrorBody.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondFile
import io.ktor.server.routing.RoutingContext

/** Download a file as an attachment or stream a folder as a zip. */
internal suspend fun RoutingContext.handleDownload(server: ShelfServer) {
    val file = server.files.resolve(server.q(call, "path"), true)
    when {
        file.isDirectory -> server.zip(call, listOf(server.q(call, "path")), file.name)
        file.isFile -> {
            // The filename* form declares a UTF-8 name, so non-ASCII file names can be carried in
            // the header.
            call.response.header(
                HttpHeaders.ContentDisposition, "attachment; filename*=UTF-8''${server.enc(file.name)}"
            )
            call.respondFile(file)
        }
        else -> {
            call.response.status(HttpStatusCode.NotFound)
            call.respond(ErrorBody("Not found"))
        }
    }
}
