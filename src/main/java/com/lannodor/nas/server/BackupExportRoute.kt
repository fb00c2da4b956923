package com.lannodor.nas.server

import io.ktor.http.ContentType
import io.ktor.server.response.header
import io.ktor.server.response.respondText
import io.ktor.server.routing.RoutingContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Responds with the backup export as a JSON attachment named after the current time.
 */
suspend fun RoutingContext.backupExportRoute(server: ShelfServer) {
    // Locale.US keeps ASCII digits; exports in the same minute share a filename.
    val stamp = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())
    // Set before respondText, which commits the response.
    call.response.header(
        "Content-Disposition",
        """attachment; filename="shelf-backup-$stamp.json"""",
    )
    call.respondText(server.backup.export(), ContentType.Application.Json)
}
