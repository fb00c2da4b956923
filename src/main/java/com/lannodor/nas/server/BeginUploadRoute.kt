/*
 * Ktor route handler that decodes the request body as an upload-begin body and responds with
 * whatever uploads.begin returns.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.UploadSessions

import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.beginUploadRoute(context: RoutingContext) {
    val call = context.call
    val body = context.call.receive<UploadSessions.BeginBody>()
    call.respond(uploads.begin(body))
}
