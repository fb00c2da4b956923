package com.lannodor.nas.server

import io.ktor.server.application.ApplicationCall

/** Resolves the WebDAV role of a call. */
class DavRoleRoute(private val server: ShelfServer) {
    /**
     * Returns whatever server.davRole yields for the call; no checks are made here.
     */
    suspend operator fun invoke(call: ApplicationCall) = server.davRole(call)
}
