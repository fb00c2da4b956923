/*
 * Restores a backup sent as the raw request body and replies with the result of backup.import
 * wrapped in a RestoredBody.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.RestoredBody
import io.ktor.http.BadContentTypeFormatException
import io.ktor.http.HttpHeaders
import io.ktor.server.plugins.BadRequestException
import io.ktor.server.request.contentCharset
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readBuffer
import io.ktor.utils.io.core.readText

/**
 * Reads the request body as text in its declared charset (UTF-8 when none
 * is given) and restores the backup from it.
 */
suspend fun ShelfServer.receiveBackup(call: RoutingContext) {
    // A malformed Content-Type header is rethrown as BadRequestException, which Ktor answers with
    // a 400 response, and the header value is quoted in the message.
    val charset = try {
        call.call.request.contentCharset() ?: Charsets.UTF_8
    } catch (cause: BadContentTypeFormatException) {
        throw BadRequestException(
            "Illegal Content-Type format: ${call.call.request.headers[HttpHeaders.ContentType]}",
            cause,
        )
    }
    // The whole body is read into memory before decoding, so import always receives the complete
    // text.
    val raw = call.call.receive<ByteReadChannel>().readBuffer()
    val text = raw.readText(charset)
    call.call.respond(
        RestoredBody(restored = backup.import(text)),
    )
}
