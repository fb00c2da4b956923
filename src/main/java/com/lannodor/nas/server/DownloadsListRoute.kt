/*
 * Replies with every download job, sorted newest first by its created value, wrapped in a
 * DownloadsBody.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.DownloadsBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingCall

internal suspend fun ShelfServer.listDownloads(call: RoutingCall) {
    call.respond(DownloadsBody(downloads.jobs.value.sortedByDescending { it.created }))
}
