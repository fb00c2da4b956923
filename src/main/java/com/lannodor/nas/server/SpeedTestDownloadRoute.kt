/*
 * Serves a download speed test of a byte count the client asks for, streamed without building the
 * body in memory.
 */
package com.lannodor.nas.server

import io.ktor.http.ContentType
import io.ktor.server.response.header
import io.ktor.server.response.respondOutputStream
import io.ktor.server.routing.RoutingContext

/** 下载测速:按 bytes 参数(默认 50_000_000,限制在 1..200_000_000)分块写出对应字节数,不缓存 */
internal suspend fun handleSpeedTestDownload(context: RoutingContext, s: ShelfServer) {
    // A missing or non-numeric bytes value falls back to 50,000,000.
    val wanted = s.q(context.call, "bytes").toLongOrNull() ?: 50_000_000L
    // A bytes value of 0 becomes 1, and 500,000,000 becomes 200,000,000.
    val n = wanted.coerceIn(1L, 200_000_000L)
    context.call.response.header("Cache-Control", "no-store")
    context.call.respondOutputStream(ContentType.Application.OctetStream, contentLength = n) {
        writeSpeedStream(this, n, s)
    }
}
