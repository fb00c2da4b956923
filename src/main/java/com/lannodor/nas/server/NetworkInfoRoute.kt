/*
 * Builds the network info reply. It combines device network details with the refreshed hotspot
 * state, mDNS status and server URLs, and hides the password from lower roles.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.MdnsInfo
import com.lannodor.nas.data.Role
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun respondNetworkInfo(context: RoutingContext, s: ShelfServer) {
    // A call without a role attribute counts as READONLY, so the password is hidden.
    val role = context.call.attributes.getOrNull(s.RoleKey) ?: Role.READONLY
    s.hotspot.refresh()
    val fullHotspot = s.hotspot.state.value
    // 低于 FULL 的角色不返回热点密码
    val shownHotspot = if (role.rank < Role.FULL.rank) fullHotspot.copy(
        password = null,
    ) else fullHotspot
    context.call.respond(
        NetworkUtils.info(s.ctx).copy(
            hotspot = shownHotspot,
            mdns = MdnsInfo(s.mdns.running, "${s.current?.mdnsName ?: "shelf"}.local"),
            urls = s.urls(),
        ),
    )
}
