/*
 * Responds with a UsersBody built from the current value of server.auth.users, copying only each
 * user's name, role and created value into a UserInfo.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.UserInfo
import com.lannodor.nas.data.UsersBody
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext

class ListUsersHandler(private val server: ShelfServer) {
    suspend fun handle(context: RoutingContext) {
        val call = context.call
        call.respond(UsersBody(server.auth.users.value.map { u -> UserInfo(u.name, u.role, u.created) }))
    }
}
