package com.lannodor.nas.server

import com.lannodor.nas.data.MeBody
import com.lannodor.nas.data.UserInfo

import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

internal suspend fun ShelfServer.handleMe(context: RoutingContext) {
    // Without a session, a caller that still has a role is reported as the shared "everyone" user.
    val session = sessionOf(context.call)
    val role = roleOf(context.call, session)
    val user = session?.let { UserInfo(it.user, it.role, it.created) }
        ?: role?.let { UserInfo("everyone", it.key) }
    context.call.respond(MeBody(user, current?.access?.key ?: "open"))
}
