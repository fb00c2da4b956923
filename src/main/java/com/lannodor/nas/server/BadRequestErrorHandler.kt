package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond

/** Exception handler for a bad request → 400 with an [ErrorBody]. */
class BadRequestErrorHandler {
    /**
     * An IllegalArgumentException without a message falls back to "Bad request", so the body is
     * never null.
     */
    suspend operator fun invoke(call: ApplicationCall, e: IllegalArgumentException) {
        call.respond(HttpStatusCode.BadRequest, ErrorBody(e.message ?: "Bad request"))
    }
}
