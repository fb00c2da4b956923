/*
 * Writes n bytes by writing the same shared buffer over and over.
 */
package com.lannodor.nas.server

import java.io.OutputStream

/** 用复用缓冲区 speedChunk 分块把 n 字节写到 out */
internal fun writeSpeedStream(out: OutputStream, n: Long, s: ShelfServer) {
    var remaining = n
    while (remaining > 0) {
        // The last chunk is trimmed, so a 4-byte buffer with n=10 writes 4, 4, 2.
        val count = minOf(s.speedChunk.size.toLong(), remaining).toInt()
        out.write(s.speedChunk, 0, count)
        remaining -= count
    }
}
