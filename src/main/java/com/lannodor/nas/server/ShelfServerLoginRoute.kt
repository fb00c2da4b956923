/*
 * Signs a client in by token, PIN or account password and, on success, sets a session cookie and
 * returns the session id with user info. The ip's lockout is checked before the body is read and
 * again after a failed attempt, so a locked client gets 429 with the seconds left, and any other
 * failure gets 401.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.LoginBody
import com.lannodor.nas.data.LoginResult
import com.lannodor.nas.data.SessionRecord
import com.lannodor.nas.data.UserInfo
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.request.header
import io.ktor.server.request.receive
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleLogin(context: RoutingContext) {
    val settings = current
    val ip = ip(context.call)
    auth.lockedFor(ip).takeIf { it > 0 }?.let { sec ->
        context.call.respond(HttpStatusCode.TooManyRequests, ErrorBody("Too many attempts", sec))
        return
    }
    val body = context.call.receive<LoginBody>()
    val device = devices.describe(context.call.request.header(HttpHeaders.UserAgent) ?: "")
    // A token is tried first in any mode, while PIN and password count only in their own access
    // mode; every other case, OPEN included, yields no session.
    val session: SessionRecord? = when {
        body.token != null -> auth.loginToken(body.token, ip, device)
        body.pin != null && settings != null && settings.access == AccessMode.PIN ->
            auth.loginPin(body.pin, settings.pin, ip, device)
        body.user != null && body.password != null && settings?.access == AccessMode.ACCOUNTS ->
            auth.loginPassword(body.user, body.password, ip, device)
        settings?.access == AccessMode.OPEN -> null
        else -> null
    }
    if (session == null) {
        val sec = auth.lockedFor(ip)
        val status = if (sec > 0) HttpStatusCode.TooManyRequests else HttpStatusCode.Unauthorized
        context.call.respond(
            status,
            ErrorBody(if (sec > 0) "Too many attempts" else "Wrong sign-in", sec.takeIf { it > 0 }),
        )
        return
    }
    context.call.response.headers.append(
        HttpHeaders.SetCookie,
        "shelf_session=${session.id}; Path=/; HttpOnly; SameSite=Lax; Max-Age=${30L * 24 * 3600}",
    )
    context.call.respond(LoginResult(session.id, UserInfo(session.user, session.role, session.created)))
}
