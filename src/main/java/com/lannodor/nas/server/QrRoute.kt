/*
 * Builds a target URL or join text from the kind query value and returns it as an uncached QR PNG.
 * Each error is sent as an ErrorBody with a status, and return ends the route early.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.ErrorBody
import com.lannodor.nas.data.Role
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import io.ktor.server.routing.RoutingContext

/** Renders a QR PNG for the requested kind; a login QR needs full access. */
internal suspend fun ShelfServer.qrRoute(context: RoutingContext) {
    val state = current
    // Falls back to localhost on this server's port when urls() gives nothing.
    val root = urls().firstOrNull() ?: "http://localhost:$port"
    val target = when (q(context.call, "kind")) {

        "link" -> {
            // A missing or unknown token gives 404.
            val found = links.get(q(context.call, "token"))
            if (found == null) {
                context.call.response.status(HttpStatusCode.NotFound)
                context.call.respond(ErrorBody("No such link"))
                return
            }
            "$root/s/${found.token}/${enc(found.name)}"
        }

        "wifi" -> {
            // The join QR carries the hotspot password, which only full access may see, as in
            // /api/network.
            if ((context.call.attributes.getOrNull(RoleKey) ?: Role.READONLY).rank < Role.FULL.rank) {
                context.call.response.status(HttpStatusCode.Forbidden)
                context.call.respond(ErrorBody("Needs full access"))
                return
            }
            // A null from joinQr() means the hotspot is off, which is answered with 404.
            hotspot.joinQr() ?: run {
                context.call.response.status(HttpStatusCode.NotFound)
                context.call.respond(ErrorBody("Hotspot is off"))
                return
            }
        }

        "receive" ->
            "$root/#receive"

        "login" -> {
            // A call with no role attribute counts as READONLY, so only roles ranked at least FULL
            // may get a login code.
            val callerRole = context.call.attributes.getOrNull(RoleKey) ?: Role.READONLY
            if (callerRole.rank < Role.FULL.rank) {
                context.call.response.status(HttpStatusCode.Forbidden)
                context.call.respond(ErrorBody("Needs full access"))
                return
            }
            // Without state, or in OPEN mode, the bare root is enough; otherwise a one-time code
            // for the configured qrRole rides in the fragment.
            if (state == null || state.access == AccessMode.OPEN) root
            else "$root/#t=${auth.newOneTime(state.qrRole)}"
        }

        else -> root
    }
    // no-store keeps a login QR's one-time code or the hotspot password out of caches.
    context.call.response.header(HttpHeaders.CacheControl, "no-store")
    context.call.respondBytes(qrPng(target), ContentType.Image.PNG)
}
