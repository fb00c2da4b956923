/*
 * Reads a NewDownloadBody from the request, passes its fields to downloads.add and sends back
 * whatever add returns.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.NewDownloadBody
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

internal suspend fun ShelfServer.addDownload(call: RoutingCall) {
    val b = call.receive<NewDownloadBody>()
    // A missing connections value stays null; when pro() is false a request for 8 connections
    // becomes 2, while 1 stays 1.
    call.respond(
        downloads.add(
            url = b.url,
            name = b.name,
            dest = b.dest,
            connections = b.connections?.let { if (pro()) it else minOf(it, 2) },
        )
    )
}
