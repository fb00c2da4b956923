/*
 * Serves the recent log tail as a plain-text file download.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ShelfLog
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingCall

suspend fun ShelfServer.logDownloadRoute(call: RoutingCall) {
    call.response.header(HttpHeaders.ContentDisposition, "attachment; filename=\"shelf-log.txt\"")
    // Line count defaults to 2000 and is clamped to 50..5000, so lines=10 gives 50 and a
    // non-number gives 2000.
    val n = (q(call, "lines").toIntOrNull() ?: 2000).coerceIn(50, 5000)
    call.respondText(ShelfLog.text(n), ContentType.Text.Plain)
}
