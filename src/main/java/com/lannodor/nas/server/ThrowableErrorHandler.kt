package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond

/** Fallback exception handler for any other throwable → 500 with an [ErrorBody]. */
class ThrowableErrorHandler {
    /**
     * Any throwable routed here becomes a 500, and a null message is replaced by "Error".
     */
    suspend operator fun invoke(call: ApplicationCall, e: Throwable) {
        call.respond(HttpStatusCode.InternalServerError, ErrorBody(e.message ?: "Error"))
    }
}
