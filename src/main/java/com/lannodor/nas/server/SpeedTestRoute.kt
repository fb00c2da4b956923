/*
 * Times how long it takes to read an upload body and reports throughput.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.SpeedResult
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 上传测速:在 IO 线程流式读完请求体并计时,返回字节数、耗时与 Mbps(不落盘) */
internal suspend fun handleSpeedTest(context: RoutingContext) {
    val start = System.currentTimeMillis()
    val bytes = withContext(Dispatchers.IO) { countUploadBytes(context) }
    // The floor of 1 ms avoids a zero divisor. For example, 10,000,000 bytes in 800 ms gives 80 Mb
    // / 0.8 s = 100 Mbps.
    val ms = (System.currentTimeMillis() - start).coerceAtLeast(1)
    context.call.respond(
        SpeedResult(bytes = bytes, ms = ms,
            mbps = bytes * 8.0 / 1_000_000 / (ms / 1000.0)),
    )
}
