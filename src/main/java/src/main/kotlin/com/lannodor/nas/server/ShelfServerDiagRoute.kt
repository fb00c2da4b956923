package com.lannodor.nas.server

import F3.G
import W4.p_2 as W4p2
import W4.w_2 as W4w2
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
import k3.p_2

/**
 * Diagnostics payload: server state, storage, memory, counts, network,
 * crash reports and the log tail.
 */
internal suspend fun RoutingContext.handleDiagnostics(server: ShelfServer) {
    // This may be null, and a null visibility is reported as everyone.
    val admin = server.current
    val storage = server.files.storage()
    // Heap used is total minus free, so 256 MB total with 64 MB free gives 192 MB. Max is the
    // ceiling the heap may grow to.
    val rt = Runtime.getRuntime()
    // logTail uses 120 lines when the lines query is missing or h0 yields null. Crashes counts the
    // reports under filesDir/crashes.
    call.respond(
        DiagBody(
            version = ShelfServer.VERSION,
            uptime = server.uptime,
            server = DiagServer(
                port = server.port,
                tlsEnabled = server.tls.running,
                tlsPort = server.tls.port,
                ftpRunning = server.ftp.running,
                ftpPort = server.ftp.port,
                discoverable = server.mdns.running,
                broadcasting = server.discovery.running,
                visibility = admin?.visibility?.key ?: "everyone",
                activeConnections = server.tls.connections,
                certNames = p_2.b1(p_2.i1(server.certs.names)),
                certFingerprint = server.certs.fingerprint?.let {
                    // This runs only when a fingerprint exists; otherwise certFingerprint stays
                    // null.
                    W4p2.j1(23, it)
                },
            ),
            storage = DiagStorage(
                totalBytes = storage.e, freeBytes = storage.g,
                root = server.files.root.absolutePath,
            ),
            memory = DiagMemory(
                heapUsedBytes = rt.totalMemory() - rt.freeMemory(),
                heapMaxBytes = rt.maxMemory(),
            ),
            counts = DiagCounts(
                recent = server.devices.recent().size,
                sessions = server.auth.sessions.value.size,
                users = server.auth.users.value.size,
                downloads = server.downloads.jobs.value.size,
                nearby = server.nearby.transfers.value.size,
                links = server.links.active().size,
                drops = server.drops.drops.value.size,
            ),
            network = DiagNetwork(
                urls = server.urls(),
                httpsUrls = server.httpsUrls(),
                networkName = NetworkUtils.interfaces(),
            ),
            crashes = CrashHandler.reports(File(server.ctx.filesDir, "crashes")).size,
            warningCount = ShelfLog.warnings,
            errorCount = ShelfLog.errors,
            logTail = ShelfLog.tail(
                G.q(W4w2.h0(server.q(call, "lines")) ?: 120, 10, 600)
            ),
        )
    )
}
