/*
 * Builds one DiagBody snapshot from the running ShelfServer, reading each service once at request
 * time. The only request input is the lines query, which sizes the log tail and is clamped to
 * 10–600, so lines=5 gives 10 and lines=1000 gives 600.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.DiagBody
import com.lannodor.nas.data.DiagCounts
import com.lannodor.nas.data.DiagMemory
import com.lannodor.nas.data.DiagNetwork
import com.lannodor.nas.data.DiagServer
import com.lannodor.nas.data.DiagStorage
import com.lannodor.nas.data.CrashHandler
import com.lannodor.nas.data.ShelfLog
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import java.io.File

/**
 * Diagnostics payload: server state, storage, memory, counts, network,
 * crash reports and the log tail.
 */
internal suspend fun RoutingContext.handleDiagnostics(server: ShelfServer) {
    // current may be null, and so may its visibility; in either case visibility is reported as
    // "everyone".
    val settings = server.current
    // The pair from storage is read as total (first) and free (second) below.
    val storage = server.files.storage()
    // Used memory is the heap the JVM has reserved minus its free part. For example, a 64 MB total
    // with 40 MB free reports 24 MB used, while max is the heap ceiling.
    val rt = Runtime.getRuntime()
    // log uses 120 lines when the lines query is missing or not a number. Crashes counts the
    // reports under filesDir/crashes.
    call.respond(
        DiagBody(
            version = ShelfServer.VERSION,
            uptime = server.uptime,
            server = DiagServer(
                port = server.port,
                https = server.tls.running,
                httpsPort = server.tls.port,
                ftp = server.ftp.running,
                ftpPort = server.ftp.port,
                mdns = server.mdns.running,
                discovery = server.discovery.running,
                visibility = settings?.visibility?.key ?: "everyone",
                tlsConnections = server.tls.connections,
                certNames = server.certs.names.sorted(),
                certFingerprint = server.certs.fingerprint?.let {
                    // At most the first 23 characters of the fingerprint are sent, and a null
                    // fingerprint stays null.
                    it.take(23)
                },
            ),
            storage = DiagStorage(
                total = storage.first, free = storage.second,
                root = server.files.root.absolutePath,
            ),
            memory = DiagMemory(
                used = rt.totalMemory() - rt.freeMemory(),
                max = rt.maxMemory(),
            ),
            counts = DiagCounts(
                devices = server.devices.recent().size,
                sessions = server.auth.sessions.value.size,
                users = server.auth.users.value.size,
                downloads = server.downloads.jobs.value.size,
                transfers = server.nearby.transfers.value.size,
                links = server.links.active().size,
                drops = server.drops.drops.value.size,
            ),
            network = DiagNetwork(
                urls = server.urls(),
                https = server.httpsUrls(),
                interfaces = NetworkUtils.interfaces(),
            ),
            crashes = CrashHandler.reports(File(server.ctx.filesDir, "crashes")).size,
            warnings = ShelfLog.warnings,
            errors = ShelfLog.errors,
            log = ShelfLog.tail(
                (server.q(call, "lines").toIntOrNull() ?: 120).coerceIn(10, 600)
            ),
        )
    )
}
