/*
 * Counts request body bytes by reading the stream to its end without keeping the data.
 */
package com.lannodor.nas.server

import io.ktor.server.routing.RoutingContext
import io.ktor.server.request.receive
import java.io.InputStream

/** 流式读 body 统计字节(不落盘) */
internal suspend fun countUploadBytes(context: RoutingContext): Long = context.call.receive<InputStream>().use { input ->
    val buf = ByteArray(256 * 1024)
    var total = 0L; var read = 0
    // The loop stops only when read returns -1. A zero-length read adds nothing.
    while (input.read(buf).also { read = it } >= 0) total += read
    total
}
