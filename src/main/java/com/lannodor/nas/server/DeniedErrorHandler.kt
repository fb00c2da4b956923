/*
 * Answers a call whose handling threw FileRepository.Denied by responding at once; no other state
 * is read or kept.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.FileRepository
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.response.respond

/** Exception handler for a permission denial → 403 with an [ErrorBody]. */
class DeniedErrorHandler {
    suspend operator fun invoke(call: ApplicationCall, denied: FileRepository.Denied) {
        // A null message falls back to "Denied", so the body always carries text.
        call.respond(HttpStatusCode.Forbidden, ErrorBody(denied.message ?: "Denied"))
    }
}
