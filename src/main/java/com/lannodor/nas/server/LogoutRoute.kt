/*
 * Logs out by revoking any session found for the call, then expiring the cookie.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.OkBody
import io.ktor.http.HttpHeaders
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** Revokes the caller's session and clears the session cookie. */
internal suspend fun ShelfServer.logoutRoute(context: RoutingContext) {
    sessionOf(context.call)?.let { auth.revoke(it.id) }
    // Sent even without a session; Max-Age=0 makes the browser drop the cookie.
    context.call.response.headers.append(
        HttpHeaders.SetCookie,
        "shelf_session=; Path=/; HttpOnly; SameSite=Lax; Max-Age=0",
    )
    context.call.respond(OkBody())
}
