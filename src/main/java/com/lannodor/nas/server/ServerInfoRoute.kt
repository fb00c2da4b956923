/*
 * Builds a ServerInfo snapshot for each request from the server's settings, storage, session and
 * network helpers, and sends it as the response. Nothing is cached, so values such as free space,
 * uptime and hotspot state are read at the time of the request.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.NearbyStatus
import com.lannodor.nas.data.ServerInfo
import com.lannodor.nas.data.UserInfo
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

/** The server's reachable addresses + live storage + who-you-are (role, plus whether an access
 * gate applies). */
class ServerInfoRoute(private val server: ShelfServer) {
    suspend operator fun invoke(context: RoutingContext) {
        // Current settings; may be null.
        val v = server.current
        // storage() yields the total bytes first, then the free.
        val (total, free) = server.files.storage()
        // The session record, which may be null, is read first because roleOf takes it as input.
        val rec = server.sessionOf(context.call)
        // A null role is reported as authed = false.
        val role = server.roleOf(context.call, rec)
        val call = context.call
        // With a session, the caller is shown as its own user. With no session but a role, the
        // caller is shown as "everyone" with that role's key. With neither, user is null.
        val me = rec?.let { UserInfo(it.user, it.role, it.created) }
            ?: role?.let { UserInfo("everyone", it.key) }
        // Null settings give access "open", 4 connections, mdns name "shelf" and visibility
        // "everyone". The hotspot appears only while on, with its password removed. hasUsers is
        // false only in ACCOUNTS mode with no users.
        call.respond(
            ServerInfo(
                name = "Shelf",
                version = ShelfServer.VERSION,
                device = server.deviceName,
                urls = server.urls(),
                free = free,
                total = total,
                pinRequired = v?.access == AccessMode.PIN,
                access = v?.access?.key ?: "open",
                authed = role != null,
                user = me,
                mdns = if (server.mdns.running) (v?.mdnsName ?: "shelf") + ".local" else null,
                hotspot = server.hotspot.state.value.takeIf { it.on }?.copy(password = null),
                features = ShelfServer.FEATURES,
                connections = v?.connections ?: 4,
                hasUsers = v?.access != AccessMode.ACCOUNTS || server.auth.users.value.isNotEmpty(),
                locations = server.files.externalLocations,
                dav = server.urls().firstOrNull()?.let { "$it/dav/" },
                me = server.ip(context.call),
                ftp = server.ftpUrl(),
                nearby = NearbyStatus(
                    visibility = v?.visibility?.key ?: "everyone",
                    pin = v?.nearbyPin?.isNotEmpty() == true,
                ),
                https = server.httpsUrls().firstOrNull(),
                secure = server.secure(context.call),
                cert = if (server.tls.running) "/shelf.crt" else null,
                uptime = server.uptime,
                pro = server.pro(),
            ),
        )
    }
}
